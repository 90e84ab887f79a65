/*
 * Retrofit interface with one GET call to an absolute URL that returns the services data as a
 * Flowable.
 */
package com.telrolia.module_professional.api;

import io.reactivex.Flowable;

import com.telrolia.module_professional.api.bean.ProfessionalServices;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ProfessionalApi {

  /**
   * The caller's string goes into the r query parameter; the model passes a new random UUID each
   * time.
   */
  @GET("https://datacenter.example/data/app/tqs/android/2/1/service.json") Flowable<ProfessionalServices> fetchServices
      (@Query("r") String uuid);
}
