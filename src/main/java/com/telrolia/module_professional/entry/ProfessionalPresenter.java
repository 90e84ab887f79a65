/*
 * Presenter that loads services as one chained stream: the cached copy is read off the main thread
 * and shown, then the network is queried. The fresh result is shown, cached and ends the refresh
 * on the main thread. An error at any step ends the refresh with an error state and a toast.
 */
package com.telrolia.module_professional.entry;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import com.telrolia.module_professional.api.bean.ProfessionalServices;
import com.telrolia.t7sobase.presenter.AbstractPresenter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ProfessionalPresenter extends AbstractPresenter<ProfessionalView, ProfessionalModel> {

  public ProfessionalPresenter() {

  }

  @Override protected ProfessionalModel createModel() {
    return new ProfessionalModel();
  }

  /**
   * 加载专业服务
   */
  public void loadServices() {
    // The first map runs on the main thread because of the observeOn above it; it shows the cached
    // data and passes it on only to trigger the next step.
    Disposable loadServicesDispose = model.loadCachedServices()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .map(new Function<ProfessionalServices, Object>() {
          @Override public Object apply(ProfessionalServices professionalServices) throws Exception {
            view.showServices(professionalServices);
            return professionalServices;
          }
        })
        .observeOn(Schedulers.io())
        .flatMap(new Function() {
          @Override public Object apply(Object o) throws Exception {
            return model.requestServices();
          }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer() {
          @Override public void accept(Object o) throws Exception {
            ProfessionalServices professionalServices = (ProfessionalServices) o;
            // The network result replaces the cached grids on screen.
            view.showServices(professionalServices);
            // The result is stored before finishRefresh; cacheServices skips empty responses.
            model.cacheServices(professionalServices);
            view.finishRefresh();
          }
        }, new Consumer() {
          @Override public void accept(Object o) throws Exception {
            // Cache parse errors and network errors both end up here, so either one stops the
            // stream and shows the refresh error and its message.
            Throwable throwable = (Throwable) o;
            throwable.printStackTrace();
            view.showRefreshError();
            view.showToast(throwable.getLocalizedMessage());
          }
        });
    // Added to the presenter's compositeDisposable so this subscription is held with the
    // presenter's others.
    compositeDisposable.add(loadServicesDispose);
  }
}
