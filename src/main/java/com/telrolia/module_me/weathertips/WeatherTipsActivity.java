/*
 * Screen for viewing and editing the push subscription. On create it attaches a presenter and asks
 * it for the saved status, and onStatusLoaded fills four switches and the city row. The selected
 * city object lives only in the city row's tag. showCity sets the tag from the loaded status or
 * from the city picker's result (request code 1), and the OK handler reads it back. The city row
 * is visible only while the weather-warning or weather-change switch is on.
 */
package com.telrolia.module_me.weathertips;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.telrolia.module_me.R;
import com.telrolia.module_me.api.bean.CityResult;
import com.telrolia.module_me.api.bean.SubscribeStatus;
import com.telrolia.t7sobase.base.BaseActivity;

@Route(path = "/me/weathertips")
public class WeatherTipsActivity extends BaseActivity<WeatherTipsPresenter> implements View.OnClickListener, WeatherTipsView {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must be attached before loadSubscribeStatus, because fetchStatus
        // immediately calls showLoading on the view.
        presenter = new WeatherTipsPresenter();
        presenter.attachView(this);
        setContentView(R.layout.me_activity_weathertips);
        initViews();
        // Runs after setContentView and initViews, because the status callback looks up the
        // switches and the city row by id.
        loadSubscribeStatus();
    }

    private void loadSubscribeStatus() {
        presenter.fetchStatus();
    }

    private void initViews() {
        findViewById(R.id.imgBack).setOnClickListener(this);
        TextView tvTitle = findViewById(R.id.tvTitle);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without a "title" extra the layout's own title text stays.
            tvTitle.setText(bundle.getString("title"));
        }
        // Only these two switches get listeners, because they alone decide whether a city is
        // needed; the other switches are just read when OK is pressed.
        findViewById(R.id.switchWeatherWarning).setOnClickListener(this);
        findViewById(R.id.switchWeatherChange).setOnClickListener(this);
        findViewById(R.id.tvOK).setOnClickListener(this);
        findViewById(R.id.llCityChoice).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imgBack) {
            finish();
        } else if (id == R.id.tvOK) {
            final SwitchCompat switchNightNoDisturb = findViewById(R.id.switchNightNoDisturb);
            SwitchCompat switchTyphoonDynamicState = findViewById(R.id.switchTyphoonDynamicState);
            SwitchCompat switchWeatherWarning = findViewById(R.id.switchWeatherWarning);
            SwitchCompat switchWeatherChange = findViewById(R.id.switchWeatherChange);
            // The tag is null until a city has been loaded or picked.
            CityResult.HeWeather6Bean.BasicBean basicBean = (CityResult.HeWeather6Bean.BasicBean) findViewById(R.id.llCityChoice).getTag();

            // A city is required only when a city-based reminder is on; for example, with only the
            // typhoon switch on, no city is checked and all six city arguments go out as null.
            if (!switchWeatherWarning.isChecked() && !switchWeatherChange.isChecked()) {
                // 未开启城市相关提醒时不提交城市信息
                basicBean = null;
            } else if (basicBean == null) {
                showMessageDialog("请选择关注的城市");
                return;
            }

            presenter.resetTagsAndSubscribe(
                    basicBean == null ? null : basicBean.getLon(),
                    basicBean == null ? null : basicBean.getLat(),
                    basicBean == null ? null : basicBean.getCid(),
                    basicBean == null ? null : basicBean.getLocation(),
                    basicBean == null ? null : basicBean.getParent_city(),
                    basicBean == null ? null : basicBean.getAdmin_area(),
                    switchNightNoDisturb.isChecked(),
                    switchTyphoonDynamicState.isChecked(),
                    switchWeatherWarning.isChecked(),
                    switchWeatherChange.isChecked());
        } else if (id == R.id.switchWeatherWarning) {
            // A switch toggles itself before its click listener runs, so isChecked already holds
            // the new state here.
            updateCityChoiceVisibility();
        } else if (id == R.id.switchWeatherChange) {
            updateCityChoiceVisibility();
        } else if (id == R.id.llCityChoice) {
            Bundle bundle = new Bundle();
            CityResult.HeWeather6Bean.BasicBean currentCity = (CityResult.HeWeather6Bean.BasicBean) findViewById(R.id.llCityChoice).getTag();
            if (currentCity != null) {
                // The current city is passed to the picker as JSON under "city_info", the same key
                // the result is read from.
                bundle.putString("city_info", new Gson().toJson(currentCity));
            }
            // Request code 1 must match the case handled in onActivityResult.
            ARouter.getInstance().build("/me/citychoice").with(bundle).navigation(this, 1);
        }
    }

    private void updateCityChoiceVisibility() {
        SwitchCompat switchWeatherWarning = findViewById(R.id.switchWeatherWarning);
        SwitchCompat switchWeatherChange = findViewById(R.id.switchWeatherChange);
        if (!switchWeatherWarning.isChecked() && !switchWeatherChange.isChecked()) {
            findViewById(R.id.llCityChoice).setVisibility(View.GONE);
        } else {
            findViewById(R.id.llCityChoice).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the previously shown city and tag in place.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1:
                String cityJson = data.getStringExtra("city_info");
                // An empty result is ignored rather than parsed into an empty city.
                if (TextUtils.isEmpty(cityJson)) {
                    return;
                }
                showCity(new Gson().fromJson(cityJson, CityResult.HeWeather6Bean.BasicBean.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onStatusLoaded(SubscribeStatus subscribeStatus, CityResult.HeWeather6Bean.BasicBean city) {
        // The content stays hidden until a status with data arrives; when the data is null the
        // presenter never calls this method.
        findViewById(R.id.llContent).setVisibility(View.VISIBLE);
        ((SwitchCompat) findViewById(R.id.switchNightNoDisturb)).setChecked(subscribeStatus.getData().isNightstate());
        ((SwitchCompat) findViewById(R.id.switchTyphoonDynamicState)).setChecked(subscribeStatus.getData().isTfdt());
        ((SwitchCompat) findViewById(R.id.switchWeatherWarning)).setChecked(subscribeStatus.getData().isQxyj());
        ((SwitchCompat) findViewById(R.id.switchWeatherChange)).setChecked(subscribeStatus.getData().isTqbh());
        // Follows the same rule as updateCityChoiceVisibility, so the row matches the restored
        // switches.
        if (subscribeStatus.getData().isQxyj() || subscribeStatus.getData().isTqbh()) {
            findViewById(R.id.llCityChoice).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.llCityChoice).setVisibility(View.GONE);
        }

        // The presenter always passes a city object, but if its location is empty showCity ignores
        // it, and OK will then ask for a city when a city reminder is on.
        showCity(city);
    }

    private void showCity(CityResult.HeWeather6Bean.BasicBean city) {
        // A city without a location is neither shown nor stored, so the tag keeps its earlier
        // value.
        if (city == null || TextUtils.isEmpty(city.getLocation())) {
            return;
        }
        ((TextView) findViewById(R.id.tvCity)).setText(city.getLocation());
        findViewById(R.id.llCityChoice).setTag(city);
    }

    @Override
    public void onSubscribeFailed() {
        showToast("订阅失败！");
    }

    @Override
    public void onSubscribeSuccess() {
        showToast("订阅成功");
        // Only success closes the screen; on failure it stays open with the user's choices for
        // another try.
        finish();
    }
}
