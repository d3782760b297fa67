/*
 * Screen for the trademark registration form. The user picks text, graphic or text-plus-graphic,
 * enters a name, adds an image and chooses classes, either by hand or through an industry-based
 * recommendation. Starting extras fill selectList, price and FieldType. Child screens send their
 * choices back through onActivityResult, which updates selectType, selectChildType and selectList.
 * Picked or photographed images are compressed with Luban and passed to viewmodel.updateimg. The
 * view model's LiveData observers then set imgurl, imgpath and phototype. invalidate must pass
 * before either outgoing screen is opened, and a "confirmorder" bus event closes this screen.
 */
package com.dalnedor.sbregquery.activity

import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.jeremyliao.liveeventbus.LiveEventBus
import com.dalnedor.sbregquery.R
import com.dalnedor.sbregquery.base.BaseFullCustomerActivity
import com.dalnedor.sbregquery.entity.TypeTwo
import com.dalnedor.sbregquery.util.ImageUtil
import com.dalnedor.sbregquery.util.UserInfoUtils
import com.dalnedor.sbregquery.view.ActionSheet
import com.dalnedor.sbregquery.viewmodel.PublicViewModel
import com.bratatra.a86sblibrary.holder.ToastHolder
import com.bratatra.a86sblibrary.http.viewmodel.BaseViewModel
import com.bratatra.a86sblibrary.util.Util
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import kotlinx.android.synthetic.main.activity_select_reg_type.*
import me.nereo.multi_image_selector.MultiImageSelectorActivity
import top.zibin.luban.Luban

class SelectRegTypeActivity : BaseFullCustomerActivity() {
    /**
     * Filled from the FIELDTYPE extra. When true, the field and industry controls replace the
     * class control, and the next button routes by the rb_zhineng and rb_zizhu radios.
     */
    var selectFieldType=false
    var price:String=""
    /**
     * Only the value "1" is checked. It gives the same layout and routing as selectFieldType, and
     * in self-select mode invalidate also requires a non-empty selectList.
     */
    var FieldType:String=""
    companion object {
        val FIELDTYPE="EXTRAFIELDTYPE"
    }
    /**
     * Request codes that onActivityResult dispatches on; PHOTO_REQUEST further down is a separate
     * camera code.
     */
    val CHILDTYPECHANGE=2457//从确认页变更类别
    val REQUESTTYPE=0x111//从另一页变更类别
    val requestimage=19
    val requestfield=17
    val requestIndustry=18
    var imgurl=""
    var imgpath=""
    /**
     * "1" hides the name field, and invalidate skips the name check only for "1".
     */
    var regtype="2"//1图形2文字3图文
    /**
     * selectType is the chosen field and selectChildType the industry within it; choosing a new
     * field resets selectChildType to null.
     */
    var selectType:TypeTwo?=null
    var selectChildType:TypeTwo?=null
    lateinit var viewmodel:PublicViewModel
    var sheet: ActionSheet?=null
    var phototype=0
    var selectList=java.util.ArrayList<TypeTwo>()//从商标类型页带过来的已选择的列表
    var alllist=java.util.ArrayList<TypeTwo>()//商标类型的所有数据带过来
    override fun getLayoutID(): Int {
        return R.layout.activity_select_reg_type
    }

    override fun initView() {
        // The extra is read twice, and the null check guarantees the second read for the !!
        // assertion.
        if (intent .getParcelableArrayListExtra<TypeTwo>("selectlist")!=null){
            selectList=intent .getParcelableArrayListExtra<TypeTwo>("selectlist")!!
            getselectTypeCount()
        }
        // Observer bound to this activity's lifecycle; any value posted on "confirmorder" finishes
        // this screen.
        LiveEventBus.get("confirmorder", Any::class.java)
            .observe(this, Observer<Any> {
                finish()
            })
        selectFieldType=intent.getBooleanExtra(FIELDTYPE,false)
        if (intent.getStringExtra("price")!=null){
            price= intent.getStringExtra("price").orEmpty()
        }
        if (intent.getStringExtra("FieldType")!=null){
            FieldType= intent.getStringExtra("FieldType").orEmpty()
        }
        // selectFieldType wins; otherwise FieldType "1" gives the same layout, and any other value
        // shows only the class picker.
        if (selectFieldType){
            selectFieldControl.visibility= View.VISIBLE
            selectTypeControl.visibility= View.GONE
        }else{
            if (FieldType.equals("1")){
                selectFieldControl.visibility= View.VISIBLE
                selectTypeControl.visibility= View.GONE
            }else{
                selectFieldControl.visibility= View.GONE
                selectzizhuzhineng.visibility=View.GONE
                selectTypeControl.visibility= View.VISIBLE
            }
        }


        // Example: with selectFieldType false and FieldType "2", every tap goes to toConfirmOrder.
        // In field mode, tapping with neither radio checked does nothing.
        next.setOnClickListener {
            if (selectFieldType) {
                if (rb_zhineng.isChecked) {
                    toSmartRecommon()
                } else if (rb_zizhu.isChecked) {
                    toConfirmOrder()
                }
            }else{
                if (FieldType.equals("1")){
                    if (rb_zhineng.isChecked) {
                        toSmartRecommon()
                    } else if (rb_zizhu.isChecked) {
                        toConfirmOrder()
                    }
                }else{
                    toConfirmOrder()}}
        }
        // The three form buttons keep mutual exclusion by hand, and each one sets regtype to match
        // the hints it shows.
        rb_wen.setOnClickListener {
            rb_wen.isChecked=true
            rb_tu.isChecked=false
            rb_wentu.isChecked=false
            textHintControl.visibility= View.VISIBLE
            textPicHintControl.visibility= View.GONE
            nameControl.visibility= View.VISIBLE
            regtype="2"
        }
        rb_tu.setOnClickListener {
            Util.closeKeyboard(this)
            rb_wen.isChecked=false
            rb_tu.isChecked=true
            rb_wentu.isChecked=false
            textHintControl.visibility= View.GONE
            nameControl.visibility= View.GONE
            textPicHintControl.visibility= View.VISIBLE
            regtype="1"
        }
        rb_wentu.setOnClickListener {
            rb_wen.isChecked=false
            rb_tu.isChecked=false
            rb_wentu.isChecked=true
            textHintControl.visibility= View.GONE
            nameControl.visibility= View.VISIBLE
            textPicHintControl.visibility= View.VISIBLE
            regtype="3"
        }
        // Self-select shows the class control and the recommendation mode shows the industry
        // control; each unchecks the other radio itself.
        rb_zizhu.setOnClickListener {
            rb_zhineng.isChecked=false
            selectzizhuzhineng.visibility=View.GONE
            selectTypeControl.visibility= View.VISIBLE
        }
        rb_zhineng.setOnClickListener {
            rb_zizhu.isChecked=false
            selectzizhuzhineng.visibility=View.VISIBLE
            selectTypeControl.visibility= View.GONE
        }
        // EXTRATYPE 0 asks for the field list; the result returns under requestfield with the
        // choice in "obj".
        lingyutext.setOnClickListener {
            val iten=Intent(this,SelectIndustryFieldActivity::class.java).apply {
                putExtra(SelectIndustryFieldActivity.EXTRATYPE,0)
            }
            startActivityForResult(iten,requestfield)
        }
        // EXTRATYPE 1 lists the industries of selectType, so a field must be chosen first,
        // otherwise a toast asks for one.
        hangyetext.setOnClickListener {
            if (selectType!=null){
                val iten=Intent(this,SelectIndustryFieldActivity::class.java).apply {
                    putExtra(SelectIndustryFieldActivity.EXTRATYPE,1)
                    putExtra(SelectIndustryFieldActivity.EXTRAOBJ,selectType)
                }
                startActivityForResult(iten,requestIndustry)
            }else{
                ToastHolder.showToast("请先选择领域")
            }
        }
        // Auto-generation is offered only when a name is entered and the form is not graphic-only.
        // It calls getAutoImage with the name, and the image comes back through imageLiveData.
        addpic.setOnClickListener {
            if (!TextUtils.isEmpty(etname.text.toString())&&!TextUtils.equals("1",regtype)){
                // sheet is assigned before any item lambda can run, so sheet!! inside the lambdas
                // refers to this dialog.
                sheet= ActionSheet.DialogBuilder(this)
                .setCancelTextColor(Color.parseColor("#C3C7D2")).setSheetTextColor(Color.parseColor("#C3C7D2"))
                .addSheet("自动生成") {
                    viewmodel.getAutoImage(etname.text.toString(), true)
                    sheet!!.dismiss()
                }
                    .addSheet("拍照"){
                        takePhoto()
                        sheet!!.dismiss()}
                .addSheet("从手机相册选择") {
                    // The gallery picker is set up for one image without a camera tile; the paths
                    // come back under requestimage in EXTRA_RESULT.
                    val intent = Intent(this@SelectRegTypeActivity, MultiImageSelectorActivity::class.java)
// 是否显示调用相机拍照
                    intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, false)
// 最大图片选择数量
                    intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 1)
// 设置模式 (支持 单选/MultiImageSelectorActivity.MODE_SINGLE 或者 多选/MultiImageSelectorActivity.MODE_MULTI)
                    intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, 0)
                    startActivityForResult(intent, requestimage)
                    sheet!!.dismiss()
                }.addCancelListener {
                    sheet!!.dismiss()
                }.create()
            }else{
                sheet= ActionSheet.DialogBuilder(this)
                    .setCancelTextColor(Color.parseColor("#C3C7D2")).setSheetTextColor(Color.parseColor("#C3C7D2"))
                    .addSheet("拍照"){
                        takePhoto()
                        sheet!!.dismiss()
                    }
                    .addSheet("从手机相册选择") {
                        val intent = Intent(this@SelectRegTypeActivity, MultiImageSelectorActivity::class.java)
// 是否显示调用相机拍照
                        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, false)
// 最大图片选择数量
                        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 1)
// 设置模式 (支持 单选/MultiImageSelectorActivity.MODE_SINGLE 或者 多选/MultiImageSelectorActivity.MODE_MULTI)
                        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, 0)
                        startActivityForResult(intent, requestimage)
                        sheet!!.dismiss()
                    }.addCancelListener {
                        sheet!!.dismiss()
                    }.create()
            }
        }
        // The class picker gets the full class list, the current selections and the form state. It
        // returns both lists under REQUESTTYPE.
        typetext.setOnClickListener {
            val iten=Intent(this, SelectTypeoneActivity::class.java).apply {
                putParcelableArrayListExtra("list",alllist)
                putParcelableArrayListExtra("selectlist",selectList)
                putExtra("regtype",regtype)
                putExtra("name",etname.text.toString())
                putExtra("img",imgurl)
                putExtra("imgpath",imgpath)
                putExtra("phototype",phototype)
            }

            startActivityForResult(iten,REQUESTTYPE)
        }
    }
    /**
     * Holds the location of the camera result while PHOTO_REQUEST is handled.
     */
    private var imageUri: Uri? = null
    val PHOTO_REQUEST = 9
    /**
     * No EXTRA_OUTPUT is given, so the camera app returns its result in the "data" extra of the
     * returned intent, which PHOTO_REQUEST handling reads.
     */
    fun takePhoto() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        startActivityForResult(intent, PHOTO_REQUEST) //开启摄像机
    }
    override fun initViewModel(): BaseViewModel {
        viewmodel=getViewModel(PublicViewModel::class.java)
        // Both observers show the image and store its url; only the upload result also stores a
        // path.
        viewmodel.imageLiveData.observe(this,Observer {
            phototype=1
            image.visibility= View.VISIBLE
            imgurl=it.url.toString()
            Glide.with(this).load(it.url).apply(ImageUtil.options()).into(image)
        })
        viewmodel.uploadimageliveData.observe(this, Observer {
            phototype=2
            image.visibility= View.VISIBLE
            imgurl=it.url.toString()
            imgpath=it.path.toString()
            Glide.with(this).load(it.url).apply(ImageUtil.options()).into(image)
        })
        return viewmodel
    }
    override fun setTitle(): String {
        return "商标注册"
    }
    /**
     * Checks run in order and stop at the first failure with a toast. Example: with regtype "1"
     * and no image, the name check is skipped and "add image" is shown. A selectFieldType screen
     * in self-select mode needs no class selection, but FieldType "1" in self-select mode does.
     */
    fun invalidate():Boolean{
        if (TextUtils.equals("2",regtype)||TextUtils.equals("3",regtype)){
            if (etname.text.isNullOrEmpty()){
                ToastHolder.showToast("请输入商标名称")
                return false
            }
        }
        if (imgurl.isEmpty()){
            ToastHolder.showToast("请添加商标图样")
            return false
        }
        if (selectFieldType){
            if (rb_zhineng.isChecked){
                if (selectChildType==null){
                    ToastHolder.showToast("请选择所属行业")
                    return false
                }
            }else if (rb_zizhu.isChecked){
            }
        }
        if (FieldType.equals("1")){
            if (rb_zhineng.isChecked){
                if (selectChildType==null){
                    ToastHolder.showToast("请选择所属行业")
                    return false
                }
            }else if (rb_zizhu.isChecked){
                if (selectList.isEmpty()){
                    ToastHolder.showToast("请选择商标类别")
                    return false
                }
            }
        }
        return true
    }
    /**
     * A user who is not logged in is sent to login and nothing else happens, so they must tap next
     * again. The confirm screen is started for CHILDTYPECHANGE and returns the edited selectList.
     */
    fun toConfirmOrder(){
        if (!UserInfoUtils.isLogin(this)){
            startActivity(Intent(this,LoginActivity::class.java))
        }else{
            if (invalidate()){
                val iten=Intent(this,ConfirmOrderActivity::class.java).apply {
                    putParcelableArrayListExtra("selectlist",selectList)
                    putExtra("regtype",regtype)
                    putExtra("name",etname.text.toString())
                    putExtra("img",imgurl)
                    putExtra("imgpath",imgpath)
                    putExtra("phototype",phototype)
                }
                startActivityForResult(iten,CHILDTYPECHANGE)
            }
        }
    }
    /**
     * Passes the chosen industry's id and price. The screen is started without a result, so
     * nothing flows back here.
     */
    fun toSmartRecommon(){
        if (!UserInfoUtils.isLogin(this)){
            startActivity(Intent(this,LoginActivity::class.java))
        }else{
            if (invalidate()){
                val iten=Intent(this,SmartRecommonActivity::class.java).apply {
                    putExtra("id",selectChildType?.id)
                    putExtra(SmartRecommonActivity.ISCONFIRMORDER,true)
                    putExtra("regtype",regtype)
                    putExtra("name",etname.text.toString())
                    putExtra("img",imgurl)
                    putExtra("imgpath",imgpath)
                    putExtra("phototype",phototype)
                    putExtra("price",price)
                }
                startActivity(iten)
            }
        }
    }
    /**
     * Only RESULT_OK results are handled; super is still called for every result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode== RESULT_OK){
            // A new field makes the old industry meaningless, so its label and selection are
            // reset.
            if (requestCode == requestfield){
                selectType=data?.getParcelableExtra("obj")
                lingyutext.text=selectType?.name
                hangyetext.text="所属行业"
                selectChildType=null
            }else if (requestCode == requestIndustry){
                selectChildType=data?.getParcelableExtra("obj")
                hangyetext.text=selectChildType?.name
            }else if (requestCode == requestimage){
                // Compression runs on the io scheduler. Luban's ignoreBy(128) leaves files under
                // 128 KB uncompressed. Each resulting file is uploaded on the main thread, and a
                // failure only shows a toast.
                Flowable.just(data?.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT)!!)
                    .observeOn(Schedulers.io())
                    .map{
                        Luban.with(this).load(it).ignoreBy(128).get()
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                            for (file in it){
                                updateimg(file)
                            }

                    }, { ToastHolder.showToast("图片处理失败") })
            }else if (requestCode == PHOTO_REQUEST){
                // A returned content Uri is used as is. Otherwise the thumbnail bitmap is inserted
                // into MediaStore to obtain a Uri, and its DATA column then gives a file path for
                // compression.
                val bitmap = data?.extras?.get("data") as? Bitmap
                if (data?.data!=null) {
                    imageUri = data.data
                }else{
                    imageUri=Uri.parse( MediaStore.Images.Media.insertImage(
                        getContentResolver(), bitmap, null ,null))
                }
                val cursor: Cursor? = contentResolver.query(imageUri!!, null, null, null, null)
                if (cursor != null && cursor.moveToFirst()) {
                    Flowable.just(listOf(
                        cursor.getString(
                        cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA)
                        )))
                        .observeOn(Schedulers.io())
                        .map {
                            Luban.with(this).load(it).ignoreBy(128).get()
                        }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            for (file in it){
                                updateimg(file)
                            }

                        }, { ToastHolder.showToast("图片处理失败") })
                }
                // The path string is read before the Flowable is built, so closing the cursor here
                // does not affect the pending compression.
                cursor?.close()
            }else if (requestCode == REQUESTTYPE){
                // The class picker returns both the full list and the selection, and the count
                // label is refreshed from the selection.
                alllist=data?.getParcelableArrayListExtra<TypeTwo>("list")!!
                selectList=data.getParcelableArrayListExtra<TypeTwo>("selectlist")!!
                getselectTypeCount()
            }else if (requestCode == CHILDTYPECHANGE){
                selectList=data?.getParcelableArrayListExtra<TypeTwo>("selectlist")!!
                getselectTypeCount()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }
    /**
     * Uploads with fixed arguments; the result arrives through uploadimageliveData, which sets
     * phototype to 2.
     */
    fun updateimg(f:File){
        viewmodel.updateimg(f,"2","1")

    }

    /**
     * Counts classes and their grandchild items. Example: two classes with 3 and 4 items give
     * "已选择2类，7项".
     */
    fun getselectTypeCount(){
        var count=0
        var itemCount=0
        selectList.forEach {
            count++
            itemCount+=it.getallchildchild().size
        }
        typetext.text = "已选择"+count+"类，"+itemCount+"项"
    }
    /**
     * The current selectList is returned as RESULT_OK so the calling screen keeps the edits made
     * here.
     */
    override fun onBackPressed() {
        var iten=Intent().apply {
            putParcelableArrayListExtra("selectlist",selectList)
        }
        setResult(RESULT_OK,iten)
        super.onBackPressed()
    }
    override fun getActivityCustomeIitle(): String {
        return "top_xzzclx"
    }
}
