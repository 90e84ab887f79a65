/*
 * Turns each change of the search text into a delayed city search and sends the result to
 * CitySearchView on the main thread. Every call builds its own one-value chain that waits 500 ms,
 * drops empty text, asks CitySearchModel for matches and shows the first result block. The chain
 * is kept in lastSearch and in compositeDisposable so that the next call can drop it first.
 * saveCity passes a chosen city straight to the model's recent list.
 */
package com.telrolia.module_me.citychoice.search;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.Flowable;

import android.text.TextUtils;

import com.telrolia.module_me.api.bean.CityResult;
import com.telrolia.t7sobase.model.DataStore;
import com.telrolia.t7sobase.presenter.AbstractPresenter;

import java.util.concurrent.TimeUnit;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.schedulers.Schedulers;
import org.reactivestreams.Publisher;

/**
 * Description:城市搜索的presenter
 */
public class CitySearchPresenter extends AbstractPresenter {
    /**
     * The last search; a new keystroke cancels it, so only text left unchanged for 500 ms is sent.
     */
    private Disposable lastSearch = Disposables.empty();

    @Override
    protected DataStore createModel() {
        // Delegates to createSearchModel so a subclass can swap the model, but the model field is
        // later cast to CitySearchModel, so any override must return one.
        return createSearchModel();
    }

    protected CitySearchModel createSearchModel() {
        return new CitySearchModel();
    }

    public void searchCity(String cityName) {
        // The previous chain is dropped before the new one is built; lastSearch starts as an empty
        // Disposable, so the first call has nothing to drop.
        compositeDisposable.remove(lastSearch);
        Disposable disposable = Flowable.just(cityName)
                .delay(500L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                //过滤掉空
                .filter(new Predicate<String>() {
                    @Override
                    public boolean test(String s) throws Exception {
                        // Empty text is dropped only after the delay, and no showCities call
                        // follows, so clearing the box leaves the last results on screen.
                        return !TextUtils.isEmpty(s);
                    }
                })
                //去查找
                .flatMap(new Function<String, Publisher<CityResult>>() {
                    @Override
                    public Publisher<CityResult> apply(String cityName) throws Exception {
                        return ((CitySearchModel) model).searchCities(cityName);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CityResult>() {
                    @Override
                    public void accept(CityResult result) throws Exception {
                        // Only the first element's basic list is shown; a null or empty HeWeather6
                        // leaves the current list unchanged.
                        if (result.getHeWeather6() != null && result.getHeWeather6().size() > 0) {
                            ((CitySearchView) view).showCities(result.getHeWeather6().get(0).getBasic());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed search is only printed, and the view is not told about it.
                        throwable.printStackTrace();
                    }
                });
        // Each call builds its own chain from a single string, replacing the last one here.
        lastSearch = disposable;
        // Registering it here lets both the next searchCity call and the presenter's own cleanup
        // reach this chain.
        compositeDisposable.add(disposable);
    }

    /**
     * Runs the JSON read, merge and write on the calling thread, which from CitySearchActivity is
     * the main thread.
     */
    public void saveCity(CityResult.HeWeather6Bean.BasicBean city) {
        ((CitySearchModel) model).saveRecentCity(city);
    }
}
