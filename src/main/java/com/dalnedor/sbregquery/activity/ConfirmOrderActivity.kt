/*
 * Collects and submits a trademark order. It shows the name and image passed in by the caller,
 * lets the user pick an applicant, change the selected categories, attach a power-of-attorney
 * image and accept the service contract, then posts the order. Selections made in other screens
 * come back through onActivityResult, keyed by request code, and replace the matching fields.
 * Server calls go through confirmOrderViewmodel, and their LiveData results are handled by the
 * observers set up in initViewModel. confirmOrderViewmodel is lateinit and assigned only there, so
 * initViewModel has to run before initView or any click handler. Every change to selectList
 * recounts the categories and requests a new price.
 */
package com.dalnedor.sbregquery.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer

import com.bumptech.glide.Glide
import com.google.gson.GsonBuilder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.dalnedor.sbregquery.R
import com.dalnedor.sbregquery.base.BaseFullCustomerActivity
import com.dalnedor.sbregquery.dialog.EditDialog
import com.dalnedor.sbregquery.entity.TotalPriceBean
import com.dalnedor.sbregquery.entity.TypeTwo
import com.dalnedor.sbregquery.entity.UploadImageResponse
import com.dalnedor.sbregquery.entity.applicantBean
import com.dalnedor.sbregquery.util.ImageUtil
import com.dalnedor.sbregquery.util.MenuTreeExclusionStrategy
import com.dalnedor.sbregquery.view.ActionSheet
import com.dalnedor.sbregquery.viewmodel.ConfirmOrderViewModel
import com.bratatra.a86sblibrary.holder.ToastHolder
import com.bratatra.a86sblibrary.http.viewmodel.BaseViewModel
import com.bratatra.a86sblibrary.util.Util

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import me.nereo.multi_image_selector.MultiImageSelectorActivity

import top.zibin.luban.Luban

/**
 * Implements EditDialog.OnOkClickListener, so the email dialog reports the entered address back
 * through onSendEmail.
 */
class ConfirmOrderActivity : BaseFullCustomerActivity(), EditDialog.OnOkClickListener {
    var editDialog : EditDialog?=null
    /**
     * Chosen applicant. It is set by the default-contact observer or by the contact picker, and
     * invalidate refuses to post while its id is empty.
     */
    var bean: applicantBean? = null
    lateinit var confirmOrderViewmodel: ConfirmOrderViewModel
    /**
     * Serializes selectList for the price and order requests; MenuTreeExclusionStrategy decides
     * which fields or classes Gson skips in that JSON.
     */
    var gson = GsonBuilder()
            .setExclusionStrategies(MenuTreeExclusionStrategy())
            .create()
    /**
     * Request codes tell onActivityResult which child screen replied: REQUESTTYPE for the category
     * picker, SELECTPERSONCODE for the contact list, PHOTO_REQUEST for the camera, and the literal
     * 1 for the gallery picker.
     */
    val REQUESTTYPE = 0x112

    val SELECTPERSONCODE = 0x111

    /**
     * When this equals "1", initView overwrites tradename, so the name passed in the intent is
     * dropped.
     */
    var regtype: String = ""  //注册类型 1 图形

    var imgurl: String = ""
    var imgpath: String = ""
    var tradename: String = ""


    /**
     * selectList is what gets counted, priced and posted. alllist only travels to the category
     * picker and back, so it stays empty until that picker has returned once.
     */
    var selectList: ArrayList<TypeTwo> = arrayListOf()
    var alllist: ArrayList<TypeTwo> = arrayListOf()
    /**
     * Set by the upload observer and passed to postorder. It stays null until an upload succeeds,
     * and each later upload replaces it.
     */
    var weituopic: UploadImageResponse?=null
    /**
     * Read from the intent and only passed on, to the category picker and to postorder.
     */
    var phototype:Int=0

    override fun setTitle(): String {
        return "确认订单"
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_confirm_order
    }

    override fun getActivityCustomeIitle(): String {
        return "top_qrdd"
    }

    /**
     * Built on the first selectImage call and reused afterwards.
     */
    var sheetphoto: ActionSheet? = null

    /**
     * Location of the camera result. It is filled in onActivityResult and then queried for a file
     * path.
     */
    private var imageUri: Uri? = null
    val PHOTO_REQUEST = 9



    /**
     * The address is validated locally first. Only a valid address reaches sendEmail, and the
     * sendEmail observer dismisses the dialog on success.
     */
    override fun onSendEmail(email: String) {
        if(!Util.isEmail(email)){
            ToastHolder.showToast(null,"请输入正确邮箱地址")
        }else{
            confirmOrderViewmodel.sendEmail(email)
        }
    }

    override fun initView() {
        initcheckbox()

        // Any post on the "confirmorder" event closes this screen while it is alive.
        LiveEventBus.get("confirmorder", Any::class.java)
                .observe(this, Observer { finish() })
        editDialog= EditDialog(this,this)
        // These extras are stored in non-null String fields, so the caller must supply regtype,
        // img, imgpath and name.
        regtype = intent.getStringExtra("regtype")
        imgurl = intent.getStringExtra("img")
        imgpath = intent.getStringExtra("imgpath")
        tradename = intent.getStringExtra("name")
        phototype = intent.getIntExtra("phototype", 0)

        if (TextUtils.equals("1", regtype)) {      //图形
            tradename = "图形"
            findViewById<TextView>(R.id.name).setText("图形")
        }else{
            findViewById<TextView>(R.id.name).setText(tradename)
        }
        if (!TextUtils.isEmpty(imgurl)) {        //图标，图形
            println("imgurl---------"+imgurl)
            Glide.with(this)
                    .load(imgurl)
                    .apply(ImageUtil.options())
                    .into(findViewById<ImageView>(R.id.pic))
        }

        // Without a selectlist extra, the count label and the price stay unset until the category
        // picker returns.
        if (null != intent.getParcelableArrayListExtra<TypeTwo>("selectlist")) {
            selectList = intent.getParcelableArrayListExtra<TypeTwo>("selectlist")
            getselectTypeCount()
        }

        findViewById<TextView>(R.id.sendtemp).setOnClickListener {
            if(editDialog==null){
                editDialog= EditDialog(this,this)
            }
            editDialog?.show()
        }//发送至邮箱

        findViewById<TextView>(R.id.mubanhintlable).setOnClickListener {
            startActivity(Intent(this, PostRuleActivity::class.java))
        }

        findViewById<RelativeLayout>(R.id.contactlayout).setOnClickListener {
            val intent = Intent(this, ContactListActivity::class.java)
            intent.putExtra(ContactListActivity.ISSELECT, true)
            startActivityForResult(intent, SELECTPERSONCODE)
        }//跳转选择申请人

        findViewById<TextView>(R.id.postbtn).setOnClickListener {
            invalidate()
        }//提交信息

        // Passes both the full list and the current selection, so the picker can restore what is
        // already chosen, and the trademark as the picker's other callers do.
        findViewById<TextView>(R.id.typetext).setOnClickListener {
            val intent = Intent(this, SelectTypeoneActivity::class.java)
            intent.putParcelableArrayListExtra("list", alllist)
            intent.putParcelableArrayListExtra("selectlist", selectList)
            intent.putExtra("regtype", regtype)
            intent.putExtra("name", tradename)
            intent.putExtra("img", imgurl)
            intent.putExtra("imgpath", imgpath)
            intent.putExtra("phototype", phototype)
            startActivityForResult(intent, REQUESTTYPE)
        }

        findViewById<ImageView>(R.id.picweituo).setOnClickListener {
            selectImage()
        }//委托书

        // Requests the default applicant. The defaultContactLiveData observer shows it when its id
        // is non-empty.
        confirmOrderViewmodel.getdefaultContact()
    }


    /**
     * Sends the whole selection as JSON; the total arrives through priceLiveData.
     */
    fun getchildPrice() {
        val json = gson.toJson(selectList)
        confirmOrderViewmodel.getchildPrice(json)
    }//获取价格


    /**
     * Checks run in order and stop at the first failure: applicant id first, then the contract
     * checkbox. weituopic is not checked and may still be null when posting. A successful post
     * arrives at the createResponseLiveData observer.
     */
    fun invalidate() {
        if (TextUtils.isEmpty(bean?.id)) {
            ToastHolder.showToast(null, "请选择申请人")
            return
        }
        if (!findViewById<CheckBox>(R.id.checkxieyi).isChecked) {
            ToastHolder.showToast(null, "请阅读勾选商标服务合同")
            return
        }//协议

        val json = gson.toJson(selectList)
        // bean!! cannot fail here. A null bean gives a null id, TextUtils.isEmpty treats null as
        // empty, and so the method has already returned.
        confirmOrderViewmodel.postorder(bean!!.id, regtype, tradename, json, imgpath, imgurl,weituopic,phototype)
    }//确认信息

    fun initcheckbox() {

        findViewById<TextView>(R.id.xieyi).setOnClickListener {
            val intent = Intent(this, HtmlContractActivity::class.java)
            intent.putExtra("url", "http://contract-host.example/images/contract")
            startActivity(intent)
        }//商标服务合同
    }


    /**
     * Only RESULT_OK results are handled; a cancelled child screen leaves every field unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECTPERSONCODE) {   //跳转申请人结果
                if (null != data && null != data.extras) {
                    // The contact list returns the applicant as a Serializable under "obj"; it
                    // replaces any default applicant.
                    bean = data.getSerializableExtra("obj") as applicantBean
                    showContact()
                }
            } else if (requestCode == REQUESTTYPE) {  //选择类型结果
                // Both lists are replaced by the picker's copies, then the count and price are
                // refreshed.
                alllist = data!!.getParcelableArrayListExtra<TypeTwo>("list")
                selectList = data.getParcelableArrayListExtra<TypeTwo>("selectlist")
                getselectTypeCount()
            }else if (requestCode == 1) {//选择委托书
                // The gallery picker is limited to one image by EXTRA_SELECT_COUNT, but every
                // returned path is still compressed and uploaded.
                val paths = data?.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT)

                // Compression runs on the io scheduler and each resulting file is uploaded back on
                // the main thread. ignoreBy(128) leaves images of 128 KB or less uncompressed; a
                // file that cannot be compressed shows a toast.
                Flowable.just(paths!!)
                        .observeOn(Schedulers.io())
                        .map<List<File>> { list -> Luban.with(this).load(list).ignoreBy(128).get() }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ list -> for (file in list) updateimg(file) }, { ToastHolder.showToast(null, "图片处理失败") })

            }else if(requestCode == PHOTO_REQUEST){//拍照图片
                // The camera may return a content Uri in data, or only a thumbnail Bitmap under
                // the "data" extra. In the second case the thumbnail is inserted into MediaStore
                // to obtain a Uri.
                val extras = data?.extras
                //获得拍的照片
                val bm = extras?.get("data") as? Bitmap
                //将Bitmap转化成uri
                if(data?.data!=null){
                    imageUri=data.data
                }else{
                    imageUri = Uri.parse(MediaStore.Images.Media.insertImage(contentResolver, bm, null, null))
                }

                // The DATA column gives a file path that Luban can load. If the cursor is null or
                // empty, nothing is uploaded; the cursor is closed once the path is read.
                val cursor = contentResolver.query(imageUri!!, null, null, null, null)
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        val index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                        val filePath = cursor.getString(index)
                        Flowable.just(listOf(filePath))
                                .observeOn(Schedulers.io())
                                .map<List<File>> { list -> Luban.with(this).load(list).ignoreBy(128).get() }
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({ list -> for (file in list) updateimg(file) }, { ToastHolder.showToast(null, "图片处理失败") })
                    }
                    cursor.close()
                }

            }
        }
    }

    /**
     * Each file is uploaded with the fixed arguments "5" and "1"; the response comes back through
     * uploadimageliveData.
     */
    fun updateimg(f:File){
        confirmOrderViewmodel.updateimg(f,"5","1")
    }

    /**
     * typeCount is the number of selected categories and itemCount is the sum of their
     * getallchildchild sizes. For example, two categories with 3 and 4 items show 已选择2类，7项. An
     * empty selection shows the hint, and a price request is still sent on every call.
     */
    fun getselectTypeCount() {
        var typeCount = 0
        var itemCount = 0
        for (two in selectList) {
            typeCount++
            itemCount += two.getallchildchild().size
        }
        if (typeCount == 0) {
            findViewById<TextView>(R.id.selectTypelablehint).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.selectTypelablehint).visibility = View.GONE
        }
        findViewById<TextView>(R.id.typetext).setText("已选择" + typeCount + "类，" + itemCount + "项")
        getchildPrice()
    }//初始化选择类型


    /**
     * Registers every result observer against this activity's lifecycle and returns the view model
     * to the base class.
     */
    override fun initViewModel(): BaseViewModel {
        confirmOrderViewmodel = getViewModel(ConfirmOrderViewModel::class.java)
        confirmOrderViewmodel.defaultContactLiveData.observe(this, Observer<applicantBean> {
            bean = it
            // An applicant with an empty id is stored but not shown, so invalidate will still ask
            // for an applicant.
            if (!TextUtils.isEmpty(bean!!.id)) {
                showContact()
            }
        })

        // A successful upload stores the response for postorder and loads its url into the same
        // image view the user taps to attach.
        confirmOrderViewmodel.uploadimageliveData.observe(this, Observer {
            weituopic=it
            Glide.with(this)
                    .load(it.url)
                    .apply(ImageUtil.options())
                    .into(findViewById<ImageView>(R.id.picweituo))
        })

        confirmOrderViewmodel.priceLiveData.observe(this, Observer<TotalPriceBean> {
            findViewById<TextView>(R.id.price).setText("合计金额：¥" + it.totalPrice)
        })


        // The created order is handed to the payment screen and this screen finishes, so going
        // back from payment does not return here.
        confirmOrderViewmodel.createResponseLiveData.observe(this, Observer {
            val intent = Intent(this, PayTypeActivity::class.java)
            intent.putExtra("order", it)
            startActivity(intent)
            finish()
        })//生成订单结果

        confirmOrderViewmodel.sendEmailLiveData.observe(this, Observer {
            ToastHolder.showToast(null,"发送成功")
            editDialog?.dismiss()
        })//发送订单

        return confirmOrderViewmodel
    }

    /**
     * Fills the applicant card. apply_type "1" shows getIds and the company image, "2" shows
     * openid and the personal image, and any other value leaves only the common fields. The phone
     * falls back to telephone when phone is null. A missing image clears picyingye, so a previous
     * applicant's picture does not remain.
     */
    fun showContact() {
        bean?.initimage()
        findViewById<LinearLayout>(R.id.requestpersonLayout).visibility = View.VISIBLE
        findViewById<TextView>(R.id.contactCompanyName).setText(bean?.apply_name)
        findViewById<TextView>(R.id.contactids).setText(bean?.getIds())
        findViewById<TextView>(R.id.contactname).setText(bean?.contacts)
        findViewById<TextView>(R.id.contactphone).setText(if(bean?.phone!=null) bean?.phone else bean?.telephone)
        when (bean?.apply_type) {   //申请人类型 1公司 2个人
            "1" -> {
                findViewById<TextView>(R.id.contactids).setText(bean?.getIds())

                if (null != bean?.companyimg) {
                    Glide.with(this)
                            .load(bean?.companyimg?.url)
                            .apply(ImageUtil.options())
                            .into(findViewById<ImageView>(R.id.picyingye))
                } else {
                    findViewById<ImageView>(R.id.picyingye).setImageDrawable(null)
                }
            }
            "2" -> {
                findViewById<TextView>(R.id.contactids).setText(bean?.openid)

                if (null != bean?.personimg) {
                    Glide.with(this)
                            .load(bean?.personimg?.url)
                            .apply(ImageUtil.options())
                            .into(findViewById<ImageView>(R.id.picyingye))
                } else {
                    findViewById<ImageView>(R.id.picyingye).setImageDrawable(null)
                }
            }
        }
    }//展示申请人

    /**
     * The first call builds and stores the sheet through create(), and later calls show the stored
     * one. Each option starts its intent and then dismisses the sheet. The gallery reply uses
     * request code 1 and the camera reply uses PHOTO_REQUEST.
     */
    fun selectImage() {
        if (sheetphoto == null) {
            sheetphoto = ActionSheet.DialogBuilder(this)
                    .setCancelTextColor(Color.parseColor("#1e90ff"))
                    .setSheetTextColor(Color.parseColor("#1e90ff"))
                    .addSheet("拍照") {
                        takePhoto()
                        sheetphoto!!.dismiss()
                    }
                    .addSheet("从手机相册选择") {
                        val intent = Intent(this, MultiImageSelectorActivity::class.java)
                        // whether show camera
                        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, false)
                        // max select image amount
                        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 1)
                        //select mode
                        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, 0)
                        startActivityForResult(intent, 1)

                        sheetphoto!!.dismiss()
                    }
                    .addCancelListener {
                        sheetphoto!!.dismiss()
                    }.create()
        } else {
            sheetphoto!!.show()
        }

    }

    private fun takePhoto() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        startActivityForResult(intent, PHOTO_REQUEST)
    }

    /**
     * Returns the current selection with RESULT_OK, so the calling screen can pick up category
     * changes made here.
     */
    override fun onBackPressed() {
        val intent= Intent()
        intent.putParcelableArrayListExtra("selectlist",selectList)
        setResult(RESULT_OK,intent)
        super.onBackPressed()
    }
}
