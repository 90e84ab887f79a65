package com.telrolia.module_me.about;

import a.a.e_2;

import com.telrolia.t7sobase.api.ApiClient;
import com.telrolia.t7sobase.api.UpdateApi;
import com.telrolia.t7sobase.api.bean.UpdateInfo;
import com.telrolia.t7sobase.model.DataStore;

public class UpdateModel extends DataStore {
    /**
     * Returns the update request that UpdateApi builds for the given JSON address.
     */
    public e_2<UpdateInfo> fetchUpdate(String jsonUrl) {
        return ApiClient.getInstance().getService(UpdateApi.class).getUpdateInfo(jsonUrl);
    }
}
