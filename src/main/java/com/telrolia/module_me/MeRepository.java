/*
 * Reaches the network through ApiClient services: update info from a given route, and the menu
 * from MeApi. The load and save calls the presenter makes come from the DataStore superclass.
 */
package com.telrolia.module_me;

import io.reactivex.Flowable;

import com.telrolia.module_me.api.MeApi;
import com.telrolia.module_me.api.bean.Menu;
import com.telrolia.t7sobase.api.ApiClient;
import com.telrolia.t7sobase.api.UpdateApi;
import com.telrolia.t7sobase.api.bean.UpdateInfo;
import com.telrolia.t7sobase.model.DataStore;

import java.util.UUID;

public class MeRepository extends DataStore {

    public Flowable<UpdateInfo> getUpdateInfo(String route) {
        return ApiClient.getInstance().getService(UpdateApi.class)
                .getUpdateInfo(route);
    }

    /**
     * 获取菜单
     *
     * @return
     */
    public Flowable<Menu> getMenu() {
        // A new lower-cased random UUID is sent with each request, so repeated menu requests never
        // carry the same value.
        return ApiClient.getInstance().getService(MeApi.class)
                .fetchMenu(UUID.randomUUID().toString().toLowerCase());
    }
}
