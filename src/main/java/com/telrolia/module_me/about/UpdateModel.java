/*
 * Data layer for update checks: fetchUpdate returns a Flowable that asks UpdateApi, through the
 * ApiClient instance, for update info at the given JSON address.
 */
package com.telrolia.module_me.about;

import io.reactivex.Flowable;

import com.telrolia.t7sobase.api.ApiClient;
import com.telrolia.t7sobase.api.UpdateApi;
import com.telrolia.t7sobase.api.bean.UpdateInfo;
import com.telrolia.t7sobase.model.DataStore;

public class UpdateModel extends DataStore {
    public Flowable<UpdateInfo> fetchUpdate(String jsonUrl) {
        return ApiClient.getInstance().getService(UpdateApi.class).getUpdateInfo(jsonUrl);
    }
}
