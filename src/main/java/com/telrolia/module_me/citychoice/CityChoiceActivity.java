/*
 * Screen that lists cities to choose from, laid out in a three-column grid where title rows span
 * all columns. On creation it attaches a CityChoicePresenter and asks it to build the list,
 * passing along a previously chosen city from the "city_info" extra. The presenter then pushes
 * rows back through the CityChoiceView callbacks, which go straight to the adapter. A tapped city,
 * or a result coming back from the search screen, is returned to the caller under RESULT_OK and
 * the screen closes.
 */
package com.telrolia.module_me.citychoice;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.telrolia.module_me.R;
import com.telrolia.module_me.api.bean.CityResult;
import com.telrolia.t7sobase.base.BaseActivity;

import java.util.List;
import com.alibaba.android.arouter.launcher.ARouter;

@Route(path = "/me/citychoice")
public class CityChoiceActivity extends BaseActivity<CityChoicePresenter> implements View.OnClickListener, CityChoiceView, CityAdapter.CityAdapterListener {

    private CityAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The adapter is created in initViews before loadInitialCity runs, because the presenter's
        // callbacks write into it.
        super.onCreate(savedInstanceState);
        presenter = new CityChoicePresenter();
        presenter.attachView(this);
        setContentView(R.layout.me_activity_citychoice);
        initViews();
        loadInitialCity();
    }

    private void initViews() {
        findViewById(R.id.imgBack).setOnClickListener(this);
        findViewById(R.id.llSearch).setOnClickListener(this);
        setupRecyclerView();
    }

    private void loadInitialCity() {
        // The extra holds the last choice as JSON, which is the same "city_info" format
        // onCityClick returns.
        Bundle extras = getIntent().getExtras();
        String cachedCity = null;
        if (extras != null) {
            cachedCity = extras.getString("city_info");
        }
        presenter.loadCityList(cachedCity);
    }

    private void setupRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recCityList);
        recyclerView.setHasFixedSize(true);
        adapter = new CityAdapter();
        adapter.setListener(this);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        // Title rows (types 0, 1 and 2) fill the whole row of 3 columns, and each city takes one
        // cell, so cities line up three per row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int itemViewType = adapter.getItemViewType(position);
                if (itemViewType == 2 || itemViewType == 0 || itemViewType == 1) {
                    return 3;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.imgBack) {
            finish();
        } else if (id == R.id.llSearch) {
            // Request code 1 is the one onActivityResult waits for.
            ARouter.getInstance().build("/me/city_search").navigation(this, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled search does nothing, so this screen stays open.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1:
                // The search screen's result Intent is passed on to this screen's caller
                // unchanged.
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }

    @Override
    public void showCityList(List<CityResult.HeWeather6Bean.BasicBean> cities) {
        adapter.setCities(cities);
    }

    @Override
    public void showSearchResults(List<CityResult.HeWeather6Bean.BasicBean> cities) {
        adapter.appendCities(cities);
    }

    @Override
    public void showLocatedCity(CityResult.HeWeather6Bean.BasicBean location) {
        adapter.updateLocation(location);
    }

    @Override
    public void onClearHistory() {
        presenter.clearSearchHistory();
        adapter.removeSearchHistory();
    }

    @Override
    public void onCityClick(CityResult.HeWeather6Bean.BasicBean choiceCity) {
        Intent intent = new Intent();
        // The chosen bean is serialised with Gson, which is the same JSON shape the presenter
        // parses back from cachedCity.
        intent.putExtra("city_info", new Gson().toJson(choiceCity));
        setResult(RESULT_OK, intent);
        finish();
    }
}
