package com.telrolia.module_me.citychoice.search;

import a.a.d.e;
import a.a.d.f;
import a.a.d.j;
import a.a.e_2;

import android.text.TextUtils;

import com.telrolia.module_me.api.bean.CityResult;
import com.telrolia.t7sobase.model.DataStore;
import com.telrolia.t7sobase.presenter.AbstractPresenter;

import java.util.concurrent.TimeUnit;

/**
 * Description:城市搜索的presenter
 */
public class CitySearchPresenter extends AbstractPresenter {
    @Override
    protected DataStore createModel() {
        return createSearchModel();
    }

    /**
     * Overridable factory; its CitySearchModel return type keeps the casts to CitySearchModel
     * below valid.
     */
    protected CitySearchModel createSearchModel() {
        return new CitySearchModel();
    }

    public void searchCity(String cityName) {
        a.a.b.b_2 disposable = e_2.a(cityName)
                .b(500L, TimeUnit.MILLISECONDS)
                .b(a.a.h.a_2.b())
                //过滤掉空
                .a(new j<String>() {
                    // Returns true only for non-empty text.
                    @Override
                    public boolean a(String s) throws Exception {
                        return !TextUtils.isEmpty(s);
                    }
                })
                //去查找
                .a(new f<String, org.a.b_2<CityResult>>() {
                    @Override
                    public org.a.b_2<CityResult> a(String cityName) throws Exception {
                        // The cast holds as long as model is the value from createModel, which
                        // always yields a CitySearchModel.
                        return ((CitySearchModel) model).searchCities(cityName);
                    }
                })
                .a(a.a.a.b.a_2.a())
                .a(new e<CityResult>() {
                    @Override
                    public void accept(CityResult result) throws Exception {
                        // Only the first element's basic list is shown; an empty or missing
                        // response leaves the previous list on screen.
                        if (result.getHeWeather6() != null && result.getHeWeather6().size() > 0) {
                            ((CitySearchView) view).showCities(result.getHeWeather6().get(0).getBasic());
                        }
                    }
                }, new e<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failures are only printed; the list keeps what it showed before.
                        throwable.printStackTrace();
                    }
                });
        // Each call builds its own chain from a single string and registers it here.
        compositeDisposable.a(disposable);
    }

    public void saveCity(CityResult.HeWeather6Bean.BasicBean city) {
        ((CitySearchModel) model).saveRecentCity(city);
    }
}
