package com.valtavo.lib.feature.base;

import io.reactivex.disposables.CompositeDisposable;

/** Keeps the attached view and the subscriptions, which end when the view goes. */
public abstract class BasePresenter<V extends BaseView> implements Presenter<V> {
    public V view;
    public final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void attachView(V view) {
        this.view = view;
    }


    @Override
    public void detachView() {
        view = null;
        disposables.clear();
    }

    public boolean isViewAttached() {
        return view != null;
    }
}
