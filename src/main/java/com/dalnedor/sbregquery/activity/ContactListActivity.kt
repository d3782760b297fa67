/*
 * Lists the user's saved applicants and either returns one to the caller or lets the user manage
 * them. With the ISSELECT extra set to true, a row tap sends the applicant back as the
 * Serializable "obj" with RESULT_OK and closes the screen. Add and edit open ContactInfoActivity
 * for a result and reload the whole list on RESULT_OK. Delete and set-default go through
 * ContactViewModel, and the observers in initViewModel then change the existing adapter in place
 * using the Int each one receives. contactViewModel is lateinit and must be assigned in
 * initViewModel before initView loads the list.
 */
package com.dalnedor.sbregquery.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalnedor.sbregquery.R
import com.dalnedor.sbregquery.adapter.ContactAdapter
import com.dalnedor.sbregquery.base.BaseFullCustomerActivity
import com.dalnedor.sbregquery.clickinterface.OnContactItemClick
import com.dalnedor.sbregquery.entity.applicantBean
import com.dalnedor.sbregquery.viewmodel.ContactViewModel
import com.bratatra.a86sblibrary.holder.ToastHolder
import com.bratatra.a86sblibrary.http.viewmodel.BaseViewModel

import java.util.ArrayList

class ContactListActivity:BaseFullCustomerActivity(),OnContactItemClick<applicantBean> {
    companion object{
    /**
     * Key of a Boolean extra. Callers that want a pick set it to true; when it is absent it reads
     * as false.
     */
    val ISSELECT="extraselect"
    }
    private lateinit var contactViewModel: ContactViewModel
    override fun getLayoutID(): Int {
      return R.layout.activity_contact_list
    }

    override fun getActivityCustomeIitle(): String {
        return "top_sqrlb"
    }

    override fun setTitle(): String {
       return "常用申请人"
    }

    override fun onItemClick(position: Int, any: applicantBean) {
        // Outside pick mode a row tap does nothing.
        if(isselectperson){
            val intent= Intent()
            val bundle= Bundle()
            bundle.putSerializable("obj", any)
            intent.putExtras(bundle)
            setResult(Activity.RESULT_OK,intent)
            finish()
        }
    }
    /**
     * Kept as a field so the dialog's own buttons can dismiss it; each delete tap replaces it with
     * a new dialog.
     */
    internal var dialog: androidx.appcompat.app.AlertDialog? = null
    override fun onEditClick(position: Int, any: applicantBean) {
        val intent=  Intent(this, ContactInfoActivity::class.java)
        val bundle=Bundle()
        bundle.putSerializable("obj",any)
        intent.putExtras(bundle)
        startActivityForResult(intent,updatecode)
    }

    override fun onDeleteClick(position: Int, any: applicantBean) {
        var builder = androidx.appcompat.app.AlertDialog.Builder(this, R.style.AlertDialogStyle)
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_confirm, null)
        (view.findViewById<TextView>(R.id.content)).text = "是否删除此联系人？"
        view.findViewById<View>(R.id.cancel).setOnClickListener { if (dialog != null) dialog!!.dismiss() }
        view.findViewById<View>(R.id.ok).setOnClickListener {
            // The applicant id and its list position go to the view model, and the dialog closes
            // at once without waiting for the result.
            contactViewModel.contactDelect(any.id,position)
            if (dialog != null) dialog!!.dismiss()
        }
        builder.setView(view)
        dialog = builder.create()
        // Touching outside does not close the dialog, so only cancel or ok ends it.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.show()
    }

    override fun setdefault(position: Int, any: applicantBean) {
        contactViewModel.setdefault(any.id,position)
    }
       var isselectperson=false
      /**
       * Separate request codes, 272 for add and 273 for edit, tell the results apart, although
       * both lead to the same reload.
       */
      var addcode=272
      var updatecode=273
    override fun initView() {
       isselectperson=intent.getBooleanExtra(ISSELECT,false)
       findViewById<TextView>(R.id.add).setOnClickListener(object : View.OnClickListener{
           override fun onClick(view: View?) {
               startActivityForResult(   Intent(this@ContactListActivity,ContactInfoActivity::class.java),addcode)
           }

       })
       contactViewModel.getContactList()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed result leaves the shown list unchanged.
        if(resultCode==Activity.RESULT_OK){
         if(requestCode==addcode){
             contactViewModel.getContactList()
         }else  if(requestCode==updatecode){
             contactViewModel.getContactList()
         }
        }
    }

    override fun initViewModel(): BaseViewModel {
        contactViewModel=getViewModel(ContactViewModel::class.java)
        contactViewModel.applicantBeanliveData.observe(this, object :Observer<ArrayList<applicantBean>>{
            override fun onChanged(t: ArrayList<applicantBean>?) {
                // A null or empty list shows the empty view. Each non-empty list gets a fresh
                // layout manager and adapter, which replace any earlier ones.
                if(t==null||t.isEmpty()){
                    findViewById<LinearLayout>(R.id.emptyview).visibility=View.VISIBLE
                }else{
                    findViewById<LinearLayout>(R.id.emptyview).visibility=View.GONE
                    findViewById<RecyclerView>(R.id.recyclerview).layoutManager=LinearLayoutManager(this@ContactListActivity)
                    findViewById<RecyclerView>(R.id.recyclerview).adapter=ContactAdapter(t,this@ContactListActivity)
                }
            }

        })
        contactViewModel.updateDefaultLiveData.observe(this,object :Observer<Int>{
            override fun onChanged(t: Int?) {
               // If no ContactAdapter is attached yet, the update is skipped; a null value would
               // throw at t!!.
               findViewById<RecyclerView>(R.id.recyclerview).adapter?.let {
                   when(it){
                       is ContactAdapter->{
                           it.setdefault(t!!)
                       }
                   }
               }
            }

        })
        contactViewModel.deleteLiveData.observe(this,object :Observer<Int>{
            override fun onChanged(t: Int?) {
                // The toast shows even when no adapter is attached to remove the row from.
                ToastHolder.showToast(msg = "删除成功")
                findViewById<RecyclerView>(R.id.recyclerview).adapter?.let {
                    when(it){
                        is ContactAdapter->{
                            it.delete(t!!)
                        }
                    }
                }
            }

        })

        return contactViewModel
    }
}
