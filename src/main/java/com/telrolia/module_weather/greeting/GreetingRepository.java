/*
 * Gives the presenter two sources of greeting JSON. loadConfig reads the app config string from an
 * IConfigProvider found through ARouter. fetchGreeting requests any URL through WeatherApi and
 * parses the response body as a JSON object.
 */
package com.telrolia.module_weather.greeting;

import io.reactivex.functions.Function;
import io.reactivex.Flowable;

import okhttp3.ResponseBody;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrolia.module_weather.api.WeatherApi;
import com.telrolia.t7sobase.api.ApiClient;
import com.telrolia.t7sobase.iprovider.IConfigProvider;
import com.telrolia.t7sobase.model.DataStore;

import org.json.JSONObject;

public class GreetingRepository extends DataStore {

    /**
     * 加载应用配置
     */
    public JSONObject loadConfig() {
        IConfigProvider configProvider = (IConfigProvider) ARouter.getInstance().build("/app/config").navigation();
        // With no provider registered, an empty object makes every opt lookup in the presenter
        // return null, so nothing is shown.
        if (configProvider == null) {
            return new JSONObject();
        }
        try {
            return new JSONObject(configProvider.getConfigJson());
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /**
     * 加载温馨提示
     *
     * @param posterUrl 海报url
     */
    public Flowable<JSONObject> fetchGreeting(String posterUrl) {
        return ApiClient.getInstance().getService(WeatherApi.class)
                .fetchByUrl(posterUrl)
                .map(new Function<ResponseBody, JSONObject>() {
                    @Override
                    public JSONObject apply(ResponseBody responseBody) throws Exception {
                        // The whole body is read as one string. A parse failure becomes an error
                        // in the returned Flowable.
                        return new JSONObject(responseBody.string());
                    }
                });
    }
}
