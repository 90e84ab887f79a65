/*
 * Lets the user type a city name, shows the matching cities in a list and returns the one tapped
 * to the screen that started it. Each text change is passed to CitySearchPresenter, which later
 * calls showCities with results that CitySearchAdapter renders. A tap comes back through
 * onCityClick. That call has the presenter store the city as a recent choice, then returns it as
 * JSON in the result intent and closes.
 */
package com.telrolia.module_me.citychoice.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.telrolia.module_me.R;
import com.telrolia.module_me.api.bean.CityResult;
import com.telrolia.t7sobase.base.BaseActivity;
import com.telrolia.widget.decoration.DividerItemDecoration;

import java.util.List;

/**
 * Description:城市搜索 Activity
 */
@Route(path = "/me/city_search")
public class CitySearchActivity extends BaseActivity<CitySearchPresenter> implements View.OnClickListener, CitySearchAdapter.CityClickListener, CitySearchView {
    private CitySearchAdapter cityAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter is created and attached before any listener is installed, so the text
        // watcher and the adapter's click callback always find a presenter that already holds this
        // view.
        presenter = new CitySearchPresenter();
        presenter.attachView(this);

        setContentView(R.layout.me_activity_city_search);

        initRecyclerView();
    }

    private void initRecyclerView() {
        findViewById(R.id.imgBack).setOnClickListener(this);

        RecyclerView recCityList = (RecyclerView) findViewById(R.id.recCityList);
        recCityList.setHasFixedSize(true);
        recCityList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recCityList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, R.drawable.imgsel_divider_split_line, false));
        cityAdapter = new CitySearchAdapter();
        cityAdapter.setClickListener(this);
        recCityList.setAdapter(cityAdapter);

        // Called from inside initRecyclerView, so the watcher starts only after cityAdapter exists
        // and results always reach a created adapter.
        initSearchInput();
    }

    private void initSearchInput() {
        EditText etSearch = (EditText) findViewById(R.id.etSearch);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Every edit, including one that empties the box, sends the whole current text as a
            // String (s + "") to searchCity; the presenter handles waiting and dropping empty
            // text.
            @Override
            public void afterTextChanged(Editable s) {
                //去查找城市
                presenter.searchCity(s + "");
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imgBack) {
            finish();
        }
    }

    @Override
    public void showCities(List<CityResult.HeWeather6Bean.BasicBean> cities) {

        // Replaces the whole list with the cities from the latest answered search.
        cityAdapter.setCities(cities);
    }

    @Override
    public void onCityClick(CityResult.HeWeather6Bean.BasicBean city) {
        // Saving runs before the result is set, so the recent list already holds this city when
        // the calling screen resumes.
        presenter.saveCity(city);

        //返回城市信息
        Intent intent = new Intent();
        // The caller reads "city_info" and must parse it with Gson back into a BasicBean to get
        // the city.
        intent.putExtra("city_info", new Gson().toJson(city));
        setResult(RESULT_OK, intent);
        finish();
    }
}
