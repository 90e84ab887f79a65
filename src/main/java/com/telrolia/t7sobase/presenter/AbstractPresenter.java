/*
 * Base presenter holding the view, a subclass-built model and an RxJava CompositeDisposable.
 * attachView stores the view, and detachView disposes subscriptions, releases the model and drops
 * the view.
 */
package com.telrolia.t7sobase.presenter;

import android.support.annotation.NonNull;

import com.telrolia.t7sobase.model.DataStore;
import com.telrolia.t7sobase.view.BaseView;

import io.reactivex.disposables.CompositeDisposable;

public abstract class AbstractPresenter<T extends BaseView, P extends DataStore> implements BasePresenter {

  protected T view;
  protected CompositeDisposable compositeDisposable = new CompositeDisposable();
  protected P model;

  public AbstractPresenter() {
    // This runs inside the base constructor, before any subclass fields are initialized.
    this.model = createModel();
  }

  @Override
  public void detachView() {
    compositeDisposable.dispose();
    if (null != model) {
      model.release();
    }
    this.view = null;
  }

  protected abstract P createModel();

  public void attachView(@NonNull BaseView view) {
    this.view = (T) view;
  }
}
