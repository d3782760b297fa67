/*
 * Base fragment that acts as the view side of the view-model events: once the activity is created
 * it runs initViewModelEvent, which takes a subclass's model from initViewModel and sends its
 * loading, toast, finish and pop events to the methods here.
 */
package com.bratatra.a86sblibrary.base

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProviders
import com.bratatra.a86sblibrary.dialog.AlertDialogCustom
import com.bratatra.a86sblibrary.http.IIBaseViewModelEventObserver
import com.bratatra.a86sblibrary.http.viewmodel.BaseViewModel

/**
 * fragment基类
 */
abstract class BaseFragment : Fragment(), IIBaseViewModelEventObserver {

    private var loadDialog: AlertDialogCustom? = null

    /**
     * The view model events are wired here, so subclasses calling super first find initViewModel
     * already run.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViewModelEvent()
    }

    /**
     * requireContext throws IllegalStateException while the fragment is not attached.
     */
    override fun getLContext(): Context = requireContext()

    override fun getLifecycleOwner(): LifecycleOwner = this

    override fun finishView() {
        activity?.finish()
    }

    override fun pop() {
        // Pops the back stack of the manager that holds this fragment, and does nothing once the
        // fragment is detached.
        fragmentManager?.popBackStack()
    }

    override fun showLoading(msg: String) {
        // One dialog is created on first use and then reused; msg is not displayed, because the
        // dialog holds only a spinner.
        val dialog = loadDialog ?: AlertDialogCustom(requireContext(), true).also { loadDialog = it }
        if (!dialog.isShowing) dialog.show()
    }

    override fun dismissLoading() {
        // Does nothing if the dialog was never created or is already hidden.
        loadDialog?.takeIf { it.isShowing }?.dismiss()
    }

    fun <T : BaseViewModel> getViewModel(clazz: Class<T>): T {
        // Scoped to this fragment.
        return ViewModelProviders.of(this).get(clazz)
    }

    protected fun getStatusBarHeight(): Int {
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        // Gives 0 when the platform defines no status_bar_height dimension.
        return if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0
    }
}
