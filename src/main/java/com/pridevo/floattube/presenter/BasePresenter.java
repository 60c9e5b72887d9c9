package com.pridevo.floattube.presenter;

public class BasePresenter<T extends BaseView> {
    private T view;
    private b.a.b.a_2 disposables;

    public BasePresenter(T view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
        if (disposables != null) {
            disposables.c();
        }
    }

    public T getView() {
        return view;
    }

    public b.a.b.a_2 getDisposables() {
        if (disposables == null) {
            disposables = new b.a.b.a_2();
        }
        return disposables;
    }
}
