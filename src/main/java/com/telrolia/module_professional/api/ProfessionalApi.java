package com.telrolia.module_professional.api;

import a.a.e_2;

import com.telrolia.module_professional.api.bean.ProfessionalServices;

import d.c.f;
import d.c.t;

public interface ProfessionalApi {

  /**
   * Takes a uuid under the name r; the model passes a fresh random UUID on every call.
   */
  @f(a = "https://datacenter.example/data/app/tqs/android/2/1/service.json") e_2<ProfessionalServices> fetchServices
      (@t(a = "r") String uuid);
}
