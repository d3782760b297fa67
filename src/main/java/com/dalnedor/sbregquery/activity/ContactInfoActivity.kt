/*
 * Drives an Android screen for creating or editing one applicant, which is either a company
 * (apply_type "1") or a person (apply_type "2"). When the launching intent carries a bean with an
 * id, initView hands off to editInitview to fill the form; otherwise the bean starts empty. Image
 * taps set rank and open a photo/gallery sheet. onActivityResult compresses the chosen file with
 * Luban off the main thread and uploads it through ContactViewModel, whose LiveData result lands
 * in the slot picked by rank. The save button runs invalidate, which copies the form into
 * cantBean, validates it and calls either update or add.
 */
package com.dalnedor.sbregquery.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import androidx.lifecycle.Observer

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dalnedor.sbregquery.R
import com.dalnedor.sbregquery.base.BaseFullCustomerActivity
import com.dalnedor.sbregquery.entity.applicantBean
import com.dalnedor.sbregquery.util.A2bigA
import com.dalnedor.sbregquery.view.ActionSheet
import com.dalnedor.sbregquery.view.ClearEditText
import com.dalnedor.sbregquery.viewmodel.ContactViewModel
import com.bratatra.a86sblibrary.holder.ToastHolder
import com.bratatra.a86sblibrary.http.viewmodel.BaseViewModel
import com.bratatra.a86sblibrary.util.Util

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import java.io.File

import kotlinx.android.synthetic.main.activity_contact_info_layout.*

import me.nereo.multi_image_selector.MultiImageSelectorActivity

import top.zibin.luban.Luban

class ContactInfoActivity : BaseFullCustomerActivity() {

    /**
     * Assigned in initViewModel; invalidate and updateimg use it, so that must run before either,
     * or the lateinit access throws.
     */
    private lateinit var contactViewModel: ContactViewModel
    /**
     * Content URI of the last camera result, either returned by the camera or created by inserting
     * its thumbnail bitmap into MediaStore.
     */
    private var imageUri: Uri? = null
    /**
     * Built on the first selectImage call and kept, so later taps reuse the same sheet through
     * show().
     */
    var sheetphoto: ActionSheet? = null

    /**
     * Single bean shared by the whole form; validation, uploads and the upload observer all write
     * into this instance.
     */
    var cantBean=applicantBean()
    /**
     * Image slot for the next upload: "1" ID image, "3" person image, "4" company image. The
     * upload observer reads it when the result arrives, so it must be set before selectImage.
     */
    var rank="1"
    /**
     * Request code for the camera; the gallery picker uses request code 1, and onActivityResult
     * branches on the two.
     */
    val PHOTO_REQUEST = 9
    override fun setTitle(): String {
        return "编辑申请人"
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_contact_info_layout
    }

    override fun getActivityCustomeIitle(): String {
        return "top_sqrxq"
    }



    override fun initView() {
        // Each radio listener sets apply_type and shows only the inputs for that type, so a
        // performClick also switches the layout.
        val rb_qiye = findViewById<RadioButton>(R.id.rb_qiye)
        rb_qiye.setOnClickListener {
            cantBean.apply_type="1"
            edcompanylayout.visibility=View.VISIBLE
            edcreditcodelayout.visibility=View.VISIBLE
            edidcardlayout.visibility=View.GONE
            ednamelayout.visibility=View.GONE

        }
        findViewById<RadioButton>(R.id.rb_geren).setOnClickListener {
            cantBean.apply_type="2"
            edidcardlayout.visibility=View.VISIBLE
            ednamelayout.visibility=View.VISIBLE
            edcompanylayout.visibility=View.GONE
            edcreditcodelayout.visibility=View.GONE

        }
        // Transformation on the credit-code field only changes how the text is displayed;
        // invalidate upper-cases the stored value separately.
        findViewById<ClearEditText>(R.id.edids).transformationMethod = A2bigA()
        findViewById<ImageView>(R.id.idImage).setOnClickListener {
            rank="1"
            selectImage()
        }
        findViewById<ImageView>(R.id.psersonImage).setOnClickListener {
            rank="3"
            selectImage()
        }
        findViewById<ImageView>(R.id.companyImage).setOnClickListener {
            rank="4"
            selectImage()
        }
        findViewById<TextView>(R.id.save).setOnClickListener { invalidate() }

        // An existing bean is read from the "obj" extra whenever extras exist, but only a
        // non-empty id switches into edit mode. A bean without an id is treated as a new entry.
        val unbundle = intent
        if (unbundle.extras != null) {
            cantBean= intent.getSerializableExtra("obj")as applicantBean
            if (!TextUtils.isEmpty(cantBean.id)) {
                editInitview();
            }
        }
    }
    fun editInitview(){
        // Called before any image field is read, so the personimg/idimg/companyimg checks below
        // see whatever state it sets up.
        cantBean.initimage()
        when(cantBean.apply_type){
            "2"->{
                // performClick fires the listener above, which sets apply_type to the same value
                // and shows the person fields before they are filled.
                rb_geren.performClick()
                edpersonName.setText(cantBean.apply_name)
                etopenid.setText(cantBean.openid)
                etapplyaddress.setText(cantBean.apply_address)
                if(cantBean.personimg!=null){
                    Glide.with(this).load(cantBean.personimg!!.url).apply(
                        RequestOptions().placeholder(R.mipmap.icon_default_avator)
                            .error(R.mipmap.icon_default_avator)).into(psersonImage)
                }
                if(cantBean.idimg!=null){
                    Glide.with(this).load(cantBean.idimg!!.url).apply(
                        RequestOptions().placeholder(R.mipmap.icon_default_avator)
                            .error(R.mipmap.icon_default_avator)).into(idImage)
                }
            }
            "1"->{
                rb_qiye.performClick()
                edcompanyName.setText(cantBean.apply_name)
                etcompanyAddress.setText(cantBean.detail_address)
                edids.setText(cantBean.ids)
                if(cantBean.companyimg!=null){
                    Glide.with(this).load(cantBean.companyimg!!.url).apply(
                        RequestOptions().placeholder(R.mipmap.icon_default_avator)
                            .error(R.mipmap.icon_default_avator)).into(companyImage)
                }
            }
        }
        // Common contact fields are filled for either type; an apply_type other than "1" or "2"
        // skips the type-specific part but still reaches these lines.
        postalcode.setText(cantBean.postal_code)
        contacts.setText(cantBean.contacts)
        phone.setText(cantBean.phone)
        email.setText(cantBean.email)
        telephone.setText(cantBean.telephone)
    }

    fun invalidate() {
        // Credit code is copied for both applicant types; only when it is empty is the fixed zero
        // string stored instead.
        cantBean.ids=edids.getText().toString().toUpperCase()
        if (cantBean.ids == null || TextUtils.isEmpty(cantBean.ids)) {
            //信用代码为空时填入默认值
            cantBean.ids="000000000000000"
        }
        // Postal code and landline are set to fixed values here rather than read from the form.
        cantBean.postal_code="000000"
        cantBean.contacts=contacts.getText().toString()
        cantBean.phone=phone.getText().toString()
        cantBean.email=email.getText().toString()
        cantBean.telephone="0000-1234567"

        // The name field is read from a different input per type. Any other apply_type falls
        // through with no name check.
        when(cantBean.apply_type){
            "2"->{
                cantBean.apply_name=edpersonName.getText().toString()
                cantBean.openid=etopenid.getText().toString()
                cantBean.apply_address="待补充"
                // 判断是否为空
                if (TextUtils.isEmpty(cantBean.apply_name)) {
                    //如果姓名为空，直接toast，提示必须输入
                    ToastHolder.showToast(msg = "请输入您的姓名!")
                    return
                }
            }
            "1"->{
                cantBean.apply_name=edcompanyName.getText().toString()
                cantBean.detail_address=etcompanyAddress.getText().toString()
                if (TextUtils.isEmpty(cantBean.apply_name)) {
                    //如果公司名称为空，直接toast，提示必须输入
                    ToastHolder.showToast(msg = "请输入公司名称!")
                    return
                }
                // Checks the raw field text, not cantBean.ids, because ids has already been given
                // a non-empty default above and would always pass.
                val edids = edids.getText().toString().toUpperCase()
                if (TextUtils.isEmpty(edids)) {
                    //如果信用代码为空，直接toast，提示必须输入
                    ToastHolder.showToast(msg = "请输入统一社会信用代码")
                    return
                }
            }
        }
        //判断是否为空
        if(cantBean.phone.isNullOrEmpty()&&cantBean.email.isNullOrEmpty()){
            ToastHolder.showToast(msg = "联系方式二选一，必填一项")
            return
        } else{
            if(TextUtils.isEmpty(cantBean.phone)==false&&Util.isMobileNO(cantBean.phone) == false){
                ToastHolder.showToast(msg = "请输入正确的联系电话")
                return
            }
            if(TextUtils.isEmpty(cantBean.email)==false&&Util.isEmail(cantBean.email) == false){
                ToastHolder.showToast(msg = "请输入正确的电子邮件")
                return
            }
        }
        // A non-empty id means the bean came from the server, so it is updated; otherwise a new
        // contact is added. Both paths end in addcontactsucccessLiveData, which closes the screen.
        if(cantBean.id.isNullOrEmpty()==false){
            contactViewModel.updateContact(cantBean)
        }
        else {
            contactViewModel.addContact(cantBean)
        }

    }

    /**
     * The sheet offers the camera or a single-image gallery picker. Both outcomes return through
     * onActivityResult, where the request code tells them apart.
     */
    fun selectImage() {
        if (sheetphoto == null) {
            sheetphoto = ActionSheet.DialogBuilder(this)
                .setCancelTextColor(Color.parseColor("#1e90ff"))
                .setSheetTextColor(Color.parseColor("#1e90ff"))
                .addSheet("拍照", View.OnClickListener {
                    takePhoto()
                    sheetphoto!!.dismiss()
                })
                .addSheet("从手机相册选择", View.OnClickListener {
                    val intent = Intent(this@ContactInfoActivity, MultiImageSelectorActivity::class.java)
                    // 是否显示调用相机拍照
                    intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, false)
                    //单选
                    intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 1)
                    // Mode 0 together with count 1 limits the picker to one image, so the loop in
                    // onActivityResult sees at most one file.
                    intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, 0)
                    startActivityForResult(intent, 1)
                    sheetphoto!!.dismiss()
                })
                .addCancelListener(View.OnClickListener { sheetphoto!!.dismiss() }).create()
        } else {
            sheetphoto!!.show()
        }
    }

    private fun takePhoto() {
        // No output URI is passed, so the result arrives as a thumbnail bitmap in the extras when
        // the camera returns no URI; the PHOTO_REQUEST branch handles both cases.
        startActivityForResult(
            Intent(MediaStore.ACTION_IMAGE_CAPTURE),
            PHOTO_REQUEST
        )
    }
    /**
     * With a known id the upload is tied to that applicant; a new applicant uploads without one,
     * and the returned image object is stored on cantBean by the observer.
     */
    fun updateimg(f:File){
        if (cantBean.id.isNullOrEmpty() == false) {
            contactViewModel.updateimg(f,"3",rank,cantBean.id)
        } else {
            contactViewModel.updateimg(f,"3",rank)
        }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored, so rank keeps its last value and no upload
        // happens.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1->{
                    val path = data?.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT)
                    // path!! requires the picker to return its result list. Luban skips
                    // compressing files under 128 KB, and its synchronous get() runs on the io
                    // scheduler before results return to the main thread for upload.
                    Flowable.just(path!!)
                        .observeOn(Schedulers.io())
                        .map(object : Function<List<String>, List<File>> {
                            @Throws(Exception::class)
                            override fun apply(list: List<String>): List<File> {
                                return Luban.with(this@ContactInfoActivity)
                                    .load(list)
                                    .ignoreBy(128)
                                    .get()
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ files ->
                            for (f in files) {
                                    updateimg(f)
                            }
                        }, { ToastHolder.showToast(msg = "图片处理失败") })

                }
                PHOTO_REQUEST->{

                    // Camera thumbnail, used only when the camera returned no URI.
                    val extras = data?.extras
                    var bitmap = extras?.get("data") as? Bitmap

                    if (data?.data == null) {
                        // Inserting the bitmap gives the image a MediaStore URI, so both branches
                        // can resolve a file path through the same query below.
                        val str_uri = MediaStore.Images.Media.insertImage(
                            contentResolver,
                            bitmap,
                            null,
                            null
                        )
                        imageUri = Uri.parse(str_uri)
                    } else {
                        imageUri = data.data
                    }
                    //查询图片在手机中的路径
                    val actualimagecursor =
                        contentResolver.query(imageUri!!, null, null, null, null)
                    if (actualimagecursor != null) {
                        // An empty cursor means no path was found, so nothing is uploaded, but the
                        // cursor is still closed below.
                        if (actualimagecursor.moveToFirst()) {
                            // Luban loads from file paths, so the MediaStore DATA column is read
                            // to turn the content URI into one.
                            var img_path =
                                actualimagecursor.getString(actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                            Flowable.just(listOf(img_path))
                                .observeOn(Schedulers.io())
                                .map(object : Function<List<String>, List<File>> {
                                    @Throws(Exception::class)
                                    override fun apply(list: List<String>): List<File> {
                                        return Luban.with(this@ContactInfoActivity)
                                            .load(list)
                                            .ignoreBy(128)
                                            .get()
                                    }
                                })
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({ files ->
                                    for (f in files) {
                                        updateimg(f)
                                    }
                                }, { ToastHolder.showToast(msg = "图片处理失败") })

                        }
                        actualimagecursor.close()
                    }

                }

            }
        }
    }

    /**
     * Observers are tied to this activity's lifecycle, so results that arrive after the screen is
     * destroyed are dropped.
     */
    override fun initViewModel(): BaseViewModel? {
        contactViewModel = getViewModel(ContactViewModel::class.java)
        contactViewModel.uploadimageliveData.observe(this, Observer {
            // Loads the uploaded image URL and stores the returned object on the bean, so a later
            // save sends it with the applicant; a rank outside the three cases shows nothing.
            val  builder = Glide.with(this@ContactInfoActivity).load(it.url).apply(
                RequestOptions().placeholder(R.drawable.default_image).error(R.drawable.default_image))
            when(rank){
                "1"->{
                    builder.into(idImage)
                    cantBean.idimg=it
                }
                "3"->{
                    builder.into(psersonImage)
                    cantBean.personimg=it
                }
                "4"->{
                    builder.into(companyImage)
                    cantBean.companyimg=it
                }
            }
        })

        contactViewModel.addcontactsucccessLiveData.observe(this, Observer {
            // RESULT_OK tells the caller that an add or update succeeded before this screen
            // closes.
            setResult(Activity.RESULT_OK)
            this.finish()
        })

        return contactViewModel
    }
}
