package com.telrolia.module_professional.entry;

import a.a.e_2;
import a.a.f_2;
import a.a.g_2;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.telrolia.module_professional.api.ProfessionalApi;
import com.telrolia.module_professional.api.bean.ProfessionalServices;
import com.telrolia.t7sobase.api.ApiClient;
import com.telrolia.t7sobase.init.AppContext;
import com.telrolia.t7sobase.model.DataStore;
import com.telrolia.util.SpUtils;

import java.util.UUID;

public class ProfessionalModel extends DataStore {

  public ProfessionalModel() {
  }

  /**
   * 从网络获取专业服务
   */
  public e_2<ProfessionalServices> requestServices() {
    // Sends a new random UUID with each request, so no two calls share the value.
    return ApiClient.getInstance().getService(ProfessionalApi.class)
        .fetchServices(UUID.randomUUID().toString());
  }

  /**
   * 从本地缓存获取专业服务
   */
  public e_2<ProfessionalServices> loadCachedServices() {
    return e_2.a(new g_2<ProfessionalServices>() {
      @Override public void a(f_2<ProfessionalServices> emitter) throws Exception {
        String string = "" + SpUtils.get(AppContext.getApplication(), "professional_services", "");
        // When nothing is stored, an empty ProfessionalServices is emitted in place of parsed
        // JSON.
        if (TextUtils.isEmpty(string)) {
          emitter.onNext(new ProfessionalServices());
        } else {
          // Stored JSON is parsed back into the same type that cacheServices wrote.
          emitter.onNext(new Gson().fromJson(string, ProfessionalServices.class));
        }
      }
    }, a.a.a_2.DROP);
  }

  /**
   * 往本地缓存中写入专业服务
   */
  public void cacheServices(ProfessionalServices professionalServices) {
    // Null or empty data is never written, so a failed or empty reply keeps the last good cache.
    if (professionalServices.getData() == null || professionalServices.getData().size() == 0) {
      return;
    }

    SpUtils.put(AppContext.getApplication(), "professional_services",
        new Gson().toJson(professionalServices));
  }
}
