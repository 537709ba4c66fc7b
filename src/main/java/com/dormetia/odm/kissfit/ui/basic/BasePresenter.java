/*
 * Holds the view a presenter serves and a CompositeDisposable for its subscriptions. The owning
 * activity or fragment calls the lifecycle hooks, and onDestroy clears the subscriptions.
 */
package com.dormetia.odm.kissfit.ui.basic;

import android.content.Context;
import android.os.Bundle;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Presenter基层封装。BasicActivity/BaseFragment转发生命周期到这里。
 */
public abstract class BasePresenter<V extends BaseView> {

    /**
     * Subscriptions made by the presenter; cleared in onDestroy so none outlives the view.
     */
    protected CompositeDisposable disposables = new CompositeDisposable();

    private V view;

    public BasePresenter(V view) {
        this.view = view;
    }

    // Lifecycle hooks for subclasses; the base has nothing to do until onDestroy.
    protected void onCreate(Bundle savedInstanceState) {
    }

    protected void onResume() {
    }

    protected void onPause() {
    }

    protected void onDestroy() {
        // clear() disposes the held subscriptions but keeps the container usable. Subclasses that
        // override onDestroy must call super to get this.
        disposables.clear();
    }

    /**
     * The view's getContent(), i.e. the application context.
     */
    protected Context getContext() {
        return view.getContent();
    }
}
