/*
 * Lets the user type a place name, searches for matching points of interest on each edit, lists
 * the hits, and returns the tapped one to the caller as a result. afterTextChanged passes the text
 * to searchPois. searchPois runs the search off the main thread through buildPoiSearch, retries
 * once when nothing is found, and hands the hits to PoiAdapter on the main thread. The adapter
 * calls back into onPoiClick, which packs the place into a result intent and finishes. searchPois
 * and onDestroy share the disposables container, so only the newest search can reach the list.
 */
package com.telrolia.module_weather.care.addcare.addresschoice.addresssearch;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.Flowable;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.telrolia.module_weather.R;
import com.telrolia.t7sobase.base.BaseActivity;
import com.telrolia.t7sobase.init.AppContext;
import com.telrolia.t7sobase.rx.HttpErrorHandler;
import com.telrolia.widget.decoration.DividerItemDecoration;

import java.util.concurrent.TimeUnit;

/**
 * 地点搜索
 */
public class AddressSearchActivity extends BaseActivity implements TextWatcher, View.OnClickListener, PoiAdapter.OnPoiClickListener {

    private PoiAdapter poiAdapter;

    /**
     * Holds at most one live search. It is cleared before each new search is added and disposed in
     * onDestroy.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weather_activity_address_search);

        initViews();
    }

    private void initViews() {
        findViewById(R.id.tvCancel).setOnClickListener(this);

        RecyclerView recPois = (RecyclerView) findViewById(R.id.recPois);
        recPois.setLayoutManager(new LinearLayoutManager(this));
        recPois.setHasFixedSize(true);
        recPois.setItemAnimator(new DefaultItemAnimator());
        recPois.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, R.drawable.imgsel_divider_split_line, false));

        poiAdapter = new PoiAdapter();
        poiAdapter.setOnPoiClickListener(this);

        recPois.setAdapter(poiAdapter);


        EditText etSearch = (EditText) findViewById(R.id.etSearch);
        etSearch.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvCancel) {
            // finishAfterTransition exists only from API 21, so older devices fall back to a plain
            // finish.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                finishAfterTransition();
            } else {
                finish();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Appending "" turns the Editable into a String snapshot of the current text.
        searchPois(s + "");
    }

    private void searchPois(final String keyword) {

        // The search calls in the map steps block, so the chain moves to the io scheduler before
        // them. The filter drops an empty keyword, such as after the box is cleared, and the last
        // list stays on screen.
        Disposable disposable = Flowable.just(keyword)
                .debounce(500, TimeUnit.MILLISECONDS, Schedulers.io())
                .filter(new Predicate<String>() {
                    @Override
                    public boolean test(String s) throws Exception {
                        return !TextUtils.isEmpty(s);
                    }
                })
                .observeOn(Schedulers.io())
                .map(new Function<String, PoiResult>() {
                    @Override
                    public PoiResult apply(String keyword) throws Exception {
                        PoiSearch poiSearch = buildPoiSearch(keyword, "");
                        return poiSearch.searchPOI();
                    }
                }).map(new Function<PoiResult, PoiResult>() {
                    // When the first search, made with no city code, returns an empty list, the
                    // same keyword is searched again with city code "020". That second result is
                    // used as it is, even when it is empty too.
                    @Override
                    public PoiResult apply(PoiResult poiResult) throws Exception {
                        // 无结果时，以城市 020 重新搜索
                        if (poiResult.getPois().size() == 0) {
                            PoiSearch poiSearch = buildPoiSearch(keyword, "020");
                            return poiSearch.searchPOI();
                        } else {
                            return poiResult;
                        }
                    }
                }).compose(HttpErrorHandler.create())
                .onBackpressureBuffer()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PoiResult>() {
                    @Override
                    public void accept(PoiResult poiResult) throws Exception {
                        // The new hits replace the adapter's list, together with the keyword the
                        // adapter uses for highlighting.
                        poiAdapter.setPois(poiResult.getPois(), keyword);
                    }
                }, new Consumer<Throwable>() {
                    // Search errors end here and are ignored, so the previous list stays shown.
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });

        // A new keystroke disposes the searches of the earlier ones, so only the latest keyword is
        // searched and shown. The last one is disposed in onDestroy.
        disposables.clear();
        disposables.add(disposable);
    }

    /**
     * Builds a query for page 1 with up to 30 hits, not limited to the city and not sorted by
     * distance. When the caller passed both "lgtd" and "lttd", the query gets that point as its
     * location. The -1 default means "not given", so a coordinate equal to exactly -1 is skipped.
     * LatLonPoint takes latitude first: lgtd=113.3 and lttd=23.1 give LatLonPoint(23.1, 113.3).
     */
    private PoiSearch buildPoiSearch(String keyword, String cityCode) {
        PoiSearch.Query query = new PoiSearch.Query(keyword, "", cityCode);
        query.setPageNum(1);
        query.setPageSize(30);
        query.setCityLimit(false);
        query.setDistanceSort(false);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            double lgtd = bundle.getDouble("lgtd", -1);
            double lttd = bundle.getDouble("lttd", -1);

            if (lgtd != -1 && lttd != -1) {
                query.setLocation(new LatLonPoint(lttd, lgtd));
            }
        }

        return new PoiSearch(AppContext.getApplication(), query);
    }


    /**
     * Returns the place under the same "lgtd" and "lttd" keys this screen reads, plus title,
     * adCode and city name. The address joins province, city, business area and snippet with no
     * separator, the same way as the adapter's address line.
     */
    @Override
    public void onPoiClick(PoiItem poi) {
        Intent intent = new Intent();
        intent.putExtra("title", poi.getTitle());
        intent.putExtra("address", poi.getProvinceName() + poi.getCityName() + poi.getBusinessArea() + poi.getSnippet());
        intent.putExtra("lgtd", poi.getLatLonPoint().getLongitude());
        intent.putExtra("lttd", poi.getLatLonPoint().getLatitude());
        intent.putExtra("adCode", poi.getAdCode());
        intent.putExtra("cityName", poi.getCityName());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Disposing the container cancels any search still running, so its result never reaches this
     * activity's adapter after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposables != null) {
            disposables.dispose();
        }
    }
}
