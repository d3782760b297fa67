package com.bratatra.a86sblibrary.http;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.bratatra.a86sblibrary.holder.ToastHolder;
import com.bratatra.a86sblibrary.http.viewmodel.BaseViewModel;

/**
 * A view that follows its BaseViewModel's events. Written in Java so that Kotlin subclasses can
 * read getLContext() as the property lContext.
 */
public interface IIBaseViewModelEventObserver {

    /** Creates the view model and observes its data; null when the view has none. */
    default BaseViewModel initViewModel() {
        return null;
    }

    /** Calls initViewModel and follows the returned model's events on getLifecycleOwner(). */
    default void initViewModelEvent() {
        BaseViewModel model = initViewModel();
        if (model == null) return;
        LifecycleOwner owner = getLifecycleOwner();
        model.getLoadingEvent().observe(owner, show -> {
            if (show) showLoading("");
            else dismissLoading();
        });
        model.getToastEvent().observe(owner, msg -> ToastHolder.INSTANCE.showToast(getLContext(), msg));
        model.getFinishEvent().observe(owner, unit -> finishView());
        model.getPopEvent().observe(owner, unit -> pop());
    }

    Context getLContext();

    LifecycleOwner getLifecycleOwner();

    void showLoading(String msg);

    void dismissLoading();

    void finishView();

    void pop();
}
