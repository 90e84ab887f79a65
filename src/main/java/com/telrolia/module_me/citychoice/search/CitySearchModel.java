/*
 * Builds the city search request and keeps a list of at most six recent city choices in the
 * DataStore. The list is stored as JSON under "me_choiced_city". Each save reads it back, moves
 * the chosen city to the front and writes it again.
 */
package com.telrolia.module_me.citychoice.search;

import io.reactivex.Flowable;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrolia.module_me.api.MeApi;
import com.telrolia.module_me.api.bean.CityResult;
import com.telrolia.t7sobase.api.ApiClient;
import com.telrolia.t7sobase.init.AppContext;
import com.telrolia.t7sobase.init.Secrets;
import com.telrolia.t7sobase.model.DataStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:城市搜索的model
 */
public class CitySearchModel extends DataStore {
    public Flowable<CityResult> searchCities(String cityName) {
        // Returns the request without subscribing; the presenter decides when it runs and on which
        // thread.
        return ApiClient.getInstance().getService(MeApi.class).searchCities(cityName, Secrets.secretKey, "match", "cn", 20);
    }

    public void saveRecentCity(CityResult.HeWeather6Bean.BasicBean city) {
        //最近选择的城市只保存6条城市，每次有新的城市进来就放到最前面，把之前相同的城市去掉
        String json = "" + load(AppContext.getApplication(), "me_choiced_city", "");

        List<CityResult.HeWeather6Bean.BasicBean> basics;

        if (TextUtils.isEmpty(json)) {
            basics = new ArrayList<>();
        } else {
            basics = new Gson().fromJson(json, new TypeToken<List<CityResult.HeWeather6Bean.BasicBean>>() {
            }.getType());
        }

        if (basics == null) {
            basics = new ArrayList<>();
        }

        // Entries count as the same city when their getCid values are equal; the match is removed
        // so the city is not stored twice.
        for (int i = 0; i < basics.size(); i++) {
            if (basics.get(i).getCid().equals(city.getCid())) {
                //删除
                basics.remove(i);
            }
        }

        // Example: a stored list of six cities without this one becomes seven after the insert,
        // and the trim below keeps the first six, dropping the oldest at the end.
        basics.add(0, city);

        if (basics.size() > 6) {
            basics = basics.subList(0, 6);
        }

        //保存
        String saveData = new Gson().toJson(basics);
        save(AppContext.getApplication(), "me_choiced_city", saveData);
    }
}
