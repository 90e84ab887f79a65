/*
 * Data access for city choice: remote top-city and city-search queries through MeApi, plus the
 * search history kept as a JSON list under the "me_choiced_city" key in DataStore storage.
 */
package com.telrolia.module_me.citychoice;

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

public class CityChoiceModel extends DataStore {

    /**
     * Asks for up to 50 top cities in the "cn" group.
     */
    public Flowable<CityResult> fetchTopCities() {
        return ApiClient.getInstance().getService(MeApi.class)
                .searchTopCities("cn", Secrets.secretKey, 50);
    }

    /**
     * Uses "match" mode and asks for a single result; the presenter passes a "lon,lat" string
     * here.
     */
    public Flowable<CityResult> searchCities(String city) {
        return ApiClient.getInstance().getService(MeApi.class)
                .searchCities(city, Secrets.secretKey, "match", "cn", 1);
    }

    /**
     * Parses the stored JSON list and keeps at most the first 3; for example, 5 stored entries
     * yield the first 3. Each bean is marked as a type-4 cell and as history, so the adapter draws
     * it as a city and removeSearchHistory can find it.
     */
    public List<CityResult.HeWeather6Bean.BasicBean> getSearchHistory() {
        String cacheJson = "" + load(AppContext.getApplication(), "me_choiced_city", "");
        List<CityResult.HeWeather6Bean.BasicBean> cache;
        // An empty stored value, such as the one clearSearchHistory writes, yields an empty list
        // without parsing.
        if (TextUtils.isEmpty(cacheJson)) {
            cache = new ArrayList<>();
        } else {
            cache = new Gson().fromJson(cacheJson, new TypeToken<List<CityResult.HeWeather6Bean.BasicBean>>() {
            }.getType());
        }
        if (cache == null) {
            cache = new ArrayList<>();
        }
        if (cache.size() > 3) {
            cache = cache.subList(0, 3);
        }

        for (CityResult.HeWeather6Bean.BasicBean bean : cache) {
            bean.setShowType(4);
            bean.setSearchHistory(true);
        }
        return cache;
    }

    public void clearSearchHistory() {
        // Writes an empty string, which getSearchHistory reads back as no history.
        save(AppContext.getApplication(), "me_choiced_city", "");
    }
}
