/*
 * Data source for the services screen, with two Flowable sources and a writer. It has a network
 * fetch, a read of the cached JSON from shared preferences, and a write of a response back under
 * the same key. The presenter reads the cache first, then fetches, then stores the fresh result.
 */
package com.telrolia.module_professional.entry;

import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.telrolia.module_professional.api.ProfessionalApi;
import com.telrolia.module_professional.api.bean.ProfessionalServices;
import com.telrolia.t7sobase.api.ApiClient;
import com.telrolia.t7sobase.init.AppContext;
import com.telrolia.t7sobase.model.DataStore;
import com.telrolia.util.SpUtils;

import java.util.UUID;
import io.reactivex.BackpressureStrategy;

public class ProfessionalModel extends DataStore {

  public ProfessionalModel() {
  }

  /**
   * 从网络获取专业服务
   */
  public Flowable<ProfessionalServices> requestServices() {
    // The random UUID makes each request URL distinct.
    return ApiClient.getInstance().getService(ProfessionalApi.class)
        .fetchServices(UUID.randomUUID().toString());
  }

  /**
   * 从本地缓存获取专业服务
   */
  public Flowable<ProfessionalServices> loadCachedServices() {
    return Flowable.create(new FlowableOnSubscribe<ProfessionalServices>() {
      @Override public void subscribe(FlowableEmitter<ProfessionalServices> emitter) throws Exception {
        // A missing entry defaults to an empty string, which emits an empty ProfessionalServices
        // instead of trying to parse it.
        String json = "" + SpUtils.get(AppContext.getApplication(), "professional_services", "");
        if (TextUtils.isEmpty(json)) {
          emitter.onNext(new ProfessionalServices());
        } else {
          // Gson parses the stored JSON on the subscribing thread, and a parse failure reaches the
          // subscriber's error handler.
          emitter.onNext(new Gson().fromJson(json, ProfessionalServices.class));
        }
      }
    }, BackpressureStrategy.DROP);
  }

  /**
   * 往本地缓存中写入专业服务
   */
  public void cacheServices(ProfessionalServices professionalServices) {
    // Responses without categories are not written, so an empty reply never replaces a good cached
    // copy.
    if (professionalServices.getData() == null || professionalServices.getData().size() == 0) {
      return;
    }

    SpUtils.put(AppContext.getApplication(), "professional_services",
        new Gson().toJson(professionalServices));
  }
}
