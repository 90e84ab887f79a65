package com.telrolia.module_professional.entry;

import a.a.d.e;
import a.a.d.f;

import com.telrolia.module_professional.api.bean.ProfessionalServices;
import com.telrolia.t7sobase.presenter.AbstractPresenter;

public class ProfessionalPresenter extends AbstractPresenter<ProfessionalModel, ProfessionalView> {

  public ProfessionalPresenter() {

  }

  @Override protected ProfessionalModel createModel() {
    return new ProfessionalModel();
  }

  /**
   * 加载专业服务
   */
  public void loadServices() {
    a.a.b.b_2 loadServicesDispose = model.loadCachedServices()
        .b(a.a.h.a_2.b())
        .a(a.a.a.b.a_2.a())
        .b(new f<ProfessionalServices, Object>() {
          // The cached value is shown first and then passed on, so the screen fills before the
          // network answers.
          @Override public Object a(ProfessionalServices professionalServices) throws Exception {
            view.showServices(professionalServices);
            return professionalServices;
          }
        })
        .a(a.a.h.a_2.b())
        .a(new f() {
          // Ignores the cached value and asks the network instead.
          @Override public Object a(Object o) throws Exception {
            return model.requestServices();
          }
        })
        .b(a.a.h.a_2.b())
        .a(a.a.a.b.a_2.a())
        .a(new e() {
          @Override public void accept(Object o) throws Exception {
            // The network result is shown, then cached, and only after that is the refresh ended.
            ProfessionalServices professionalServices = (ProfessionalServices) o;
            view.showServices(professionalServices);
            model.cacheServices(professionalServices);
            view.finishRefresh();
          }
        }, new e() {
          @Override public void accept(Object o) throws Exception {
            // Any failure, whether from the cache or the network, ends up here; the localized
            // message may be null.
            Throwable throwable = (Throwable) o;
            throwable.printStackTrace();
            view.showRefreshError();
            view.showToast(throwable.getLocalizedMessage());
          }
        });
    disposables.a(loadServicesDispose);
  }
}
