/*
 * Loads science coupes for CoupeView. It fetches on an I/O thread, passes errors through
 * HttpErrorHandler and delivers results on the main thread. A success ends the refresh with
 * hideLoading and then showMoreCoupes; a failure ends it with showError.
 */
package com.telrolia.topic.coupe;

import com.telrolia.t7sobase.rx.HttpErrorHandler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import com.telrolia.t7sobase.model.DataStore;
import com.telrolia.topic.list.TopicListPresenter;

public class CoupePresenter extends TopicListPresenter {

  /**
   * Supplies the CoupeModel that loadCoupes casts model to. A subclass overriding createCoupeModel
   * must still return a CoupeModel.
   */
  @Override
  protected DataStore createModel() {
    return createCoupeModel();
  }

  protected CoupeModel createCoupeModel() {
    return new CoupeModel();
  }

  private io.reactivex.disposables.Disposable disposable;

  public void loadCoupes() {
    // a load that is still running is not started again
    if (disposable != null && !disposable.isDisposed()) {
      return;
    }
    disposable = ((CoupeModel) model).fetchCoupes()
                  .subscribeOn(Schedulers.io())
                  .compose(HttpErrorHandler.create())
                  .onBackpressureBuffer()
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(coupes -> {
                    ((CoupeView) view).hideLoading();
                    ((CoupeView) view).showMoreCoupes(coupes);
                  }, this::onLoadFailed);
    // Also tracked in the inherited compositeDisposable, alongside the presenter's other
    // subscriptions.
    compositeDisposable.add(disposable);
  }

  private void onLoadFailed(Throwable throwable) {
    ((CoupeView) view).showError();
  }
}
