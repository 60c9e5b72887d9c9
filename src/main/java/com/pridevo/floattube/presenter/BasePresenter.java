/*
 * Holds a view reference plus a lazily created CompositeDisposable that subclasses add their
 * subscriptions to. detachView drops the view and clears every subscription added so far, after
 * which getView returns null.
 */
package com.pridevo.floattube.presenter;

public class BasePresenter<T extends BaseView> {
    private T view;
    private io.reactivex.disposables.CompositeDisposable disposables;

    public BasePresenter(T view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
        if (disposables != null) {
            disposables.clear();
        }
    }

    public T getView() {
        return view;
    }

    public io.reactivex.disposables.CompositeDisposable getDisposables() {
        if (disposables == null) {
            disposables = new io.reactivex.disposables.CompositeDisposable();
        }
        return disposables;
    }
}
