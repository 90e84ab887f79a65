/*
 * Hosts the care detail screen on route "/weather/carepersondetail" and implements CareDetailView
 * so its presenter can fill it. onCreate builds the layout, attaches a new CareDetailPresenter
 * and, when the intent carries a care_person_id, starts the care detail and health guide loads,
 * which run independently. The top bar overlays the scroll content, so a spacer copies its height
 * and its background fades in as the page scrolls. Warning clicks and guide item clicks open other
 * screens, and the share button passes the current weather tip to WeChatShare.
 */
package com.telrolia.module_weather.care.caredetail_v2;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.telrolia.module_weather.R;
import com.telrolia.module_weather.api.bean.CareDetail_V2;
import com.telrolia.module_weather.api.bean.CareToPush;
import com.telrolia.module_weather.api.bean.Forecast2Hours;
import com.telrolia.module_weather.api.bean.Forecast7Day;
import com.telrolia.module_weather.api.bean.History;
import com.telrolia.module_weather.api.bean.RealTimeWeather;
import com.telrolia.module_weather.warn.WarnActivity;
import com.telrolia.module_weather.widget.layout.DayForecastLayout_V2;
import com.telrolia.module_weather.widget.layout.RainLine2HoursLayout_V2;
import com.telrolia.module_weather.widget.layout.WarnContainerLayout_V2;
import com.telrolia.module_weather.widget.view.ObservableScrollView;
import com.telrolia.t7sobase.base.BaseActivity;
import com.telrolia.t7sobase.image.ImageLoader;
import com.telrolia.t7sobase.init.AppContext;
import com.telrolia.t7sobase.init.WeChatShare;
import com.telrolia.util.ColorUtils;
import com.telrolia.util.BitmapUtils;
import com.telrolia.util.StatusBarUtils;
import com.telrolia.widget.decoration.DividerItemDecoration;

@Route(path = "/weather/carepersondetail")
public class CareDetail_V2Activity extends BaseActivity<CareDetailPresenter> implements View.OnClickListener, CareDetailView,
        HealthGuideAdapter.OnItemClickListener, WarnContainerLayout_V2.OnWarnClickListener, ObservableScrollView.ScrollViewListener {

    //滚动阈值设置
    public static final int scrollThreshold = AppContext.getApplication().getResources().getDimensionPixelSize(R.dimen.dp_200);
    /**
     * Kept as a field because the scroll callback recolors it and the placeholder copies its
     * measured height.
     */
    private View topContainer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With a transparent status bar the content draws beneath it, which is why initViews pads
        // the top bar.
        StatusBarUtils.setTransparentStatusBar(this);
        setContentView(R.layout.weather_activity_caredetail_v2);

        // The presenter is attached before the loads start, so the view callbacks have a target.
        presenter = new CareDetailPresenter();
        presenter.attachView(this);

        initViews();

        String careId = getIntent().getStringExtra("care_person_id");
        // Without a care id no request is made and the screen shows only the title.
        if (TextUtils.isEmpty(careId)) {
            return;
        }

        presenter.loadCareDetail(careId);
        presenter.loadHealthGuide(careId);
    }

    /**
     * 初始化控件
     */
    private void initViews() {

        topContainer = findViewById(R.id.topContainer);
        // On Lollipop and later the bar is padded by the status bar height so its contents sit
        // below the transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            topContainer.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }

        final TextView tvTitle = findViewById(R.id.tvTitle);
        // The title falls back to "-" when the nickname extra is missing or empty.
        tvTitle.setText(TextUtils.isEmpty(getIntent().getStringExtra("nickname")) ? "-" : getIntent().getStringExtra("nickname"));

        ObservableScrollView osvContainer = findViewById(R.id.osvContainer);
        osvContainer.setScrollViewListener(this);

        findViewById(R.id.imgBack).setOnClickListener(this);
        findViewById(R.id.llShare).setOnClickListener(this);

        final View placeHolder = findViewById(R.id.spPlaceHolder);
        // Posted so it runs after layout, once topContainer has a measured height; read any
        // earlier, the height would be zero and the content would start under the bar.
        placeHolder.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, topContainer.getMeasuredHeight());
                placeHolder.setLayoutParams(layoutParams);
            }
        });

        DayForecastLayout_V2 dayForecastLayout_v2 = findViewById(R.id.dayForcastLayout);
        dayForecastLayout_v2.setTitle(getString(R.string.weather_caredetail_dayforecast_title));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imgBack) {
            finish();
        } else if (id == R.id.llShare) {
            // Shares whatever tip showCareDetail put into tvWeatherDesc, or "-" if that text is
            // empty.
            TextView textView = findViewById(R.id.tvWeatherDesc);
            WeChatShare.shareMiniProgram(TextUtils.isEmpty(textView.getText()) ? "-" : textView.getText() + "", "",
                    BitmapUtils.getInstance().drawableToBitmap(AppContext.getApplication().getResources().getDrawable(R.mipmap.weather_miniprogram_thumb)));
        }
    }


    @Override
    public void onScrollChanged2(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {

        // The alpha rises linearly with scroll: with a threshold of 400 px, y = 100 gives 0.25 and
        // y = 400 gives 1, and beyond the threshold it stays fully opaque. scrollThreshold is
        // dp_200 converted to pixels once, when the class loads, from the application resources,
        // so AppContext must already hold the application by then.
        if (Math.abs(y) <= scrollThreshold) {
            topContainer.setBackgroundColor(ColorUtils.setColorAlpha(
                    ContextCompat.getColor(this, R.color.theme_color), (y * 1.0f) / scrollThreshold));
        } else {
            topContainer.setBackgroundColor(
                    ColorUtils.setColorAlpha(ContextCompat.getColor(this, R.color.theme_color), 1.0f));
        }
    }

    @Override
    public void showCareDetail(CareDetail_V2 careDetail_v2) {
        // A response without data leaves these fields untouched.
        if (careDetail_v2.getData() == null) {
            return;
        }

        TextView tvAddr = findViewById(R.id.tvAddr);
        tvAddr.setText(TextUtils.isEmpty(careDetail_v2.getData().getAddress()) ? "-" : careDetail_v2.getData().getAddress());

        TextView textView = findViewById(R.id.tvWeatherDesc);
        textView.setText(TextUtils.isEmpty(careDetail_v2.getData().getTip()) ? "-" : careDetail_v2.getData().getTip());

        DayForecastLayout_V2 forecastLayout_v2 = findViewById(R.id.dayForcastLayout);
        // Each text falls back to "-" when the server value is empty.
        forecastLayout_v2.setTips(TextUtils.isEmpty(careDetail_v2.getData().getDescribe()) ? "-" : careDetail_v2.getData().getDescribe());
    }

    @Override
    public void showBackground(RealTimeWeather realTimeWeather) {

        // The URL from buildBackgroundUrl can be empty; the background changes only if a drawable
        // is delivered to onResourceReady.
        ImageLoader.with(this)
                .asDrawable()
                .load(presenter.buildBackgroundUrl(realTimeWeather))
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                        View view = findViewById(R.id.contentContainer);
                        view.setBackground(drawable);
                    }
                });
    }

    @Override
    public void showWarnAndRain(Forecast2Hours forecast2Hours) {

        WarnContainerLayout_V2 warnContainerLayout_v2 = findViewById(R.id.warnContainer);
        // The same Forecast2Hours feeds both the warning strip and the two-hour rain line below
        // it.
        warnContainerLayout_v2.setOnWarnClickListener(this);
        warnContainerLayout_v2.setWarnInfo(forecast2Hours);

        RainLine2HoursLayout_V2 rainLine2HoursLayout_v2 = findViewById(R.id.rainLine2HoursLayout);
        rainLine2HoursLayout_v2.set2HoursRainForecast(forecast2Hours);
    }


    @Override
    public void showDayForecast(History history, Forecast7Day forecast7Day) {

        DayForecastLayout_V2 forecastLayout_v2 = findViewById(R.id.dayForcastLayout);
        forecastLayout_v2.setData(history, forecast7Day);

        TextView tvTodayTemp = findViewById(R.id.tvTodayTemp);
        // The heading temperature comes from the first daily entry of the 7-day forecast, or "-"
        // when there is none.
        tvTodayTemp.setText(presenter.formatTemperature(forecast7Day));
    }


    @Override
    public void showHealthGuide(CareToPush.DataBeanX dataBean) {

        // Each call inflates a new block and appends it to llContainer, so loading the guides
        // again would add duplicate blocks.
        LinearLayout llContainer = findViewById(R.id.llContainer);

        //添加标题
        View rootView = LayoutInflater.from(this).inflate(R.layout.weather_view_health_guide, null, false);
        ImageLoader.with(this).load(dataBean.getIcon()).into((ImageView) rootView.findViewById(R.id.imgIcon));
        ((TextView) rootView.findViewById(R.id.tvTitleName)).setText(dataBean.getName());


        //添加内容
        RecyclerView recGuideContent = rootView.findViewById(R.id.recHealthGuide);

        recGuideContent.setHasFixedSize(true);
        // Nested scrolling is off so the list scrolls with the outer scroll view instead of on its
        // own.
        recGuideContent.setNestedScrollingEnabled(false);
        recGuideContent.setLayoutManager(new LinearLayoutManager(this));
        recGuideContent.addItemDecoration(new DividerItemDecoration(
                this, LinearLayout.VERTICAL,
                R.drawable.imgsel_divider_split_line, false));

        HealthGuideAdapter healthGuideAdapter = new HealthGuideAdapter();
        healthGuideAdapter.setListener(this);
        // The group's theme is passed on as the adapter's view type; setItems must come before
        // setAdapter because the item count reads the list.
        healthGuideAdapter.setViewType(dataBean.getTheme());
        healthGuideAdapter.setItems(dataBean.getData());
        recGuideContent.setAdapter(healthGuideAdapter);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The top margin separates consecutive guide blocks.
        layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.base_common_padding);
        llContainer.addView(rootView, layoutParams);
    }

    /**
     * 预警点击事件
     *
     * @param content 预警信息
     */
    @Override
    public void onWarnClick(Forecast2Hours.ResultBean.AlertBean.ContentBean content) {
        Intent intent = new Intent(AppContext.getApplication(), WarnActivity.class);
        Bundle bundle = new Bundle();
        // The warning content is serialized to JSON with Gson under "warn_content" for
        // WarnActivity to read.
        bundle.putString("warn_content", new Gson().toJson(content));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 健康指引点击事件监听
     */
    @Override
    public void onItemClick(CareToPush.DataBeanX.DataBean dataBean) {
        Bundle bundle = new Bundle();
        // The item opens the "/base/web" route with its despath as the url and its title.
        bundle.putString("url", dataBean.getDespath());
        bundle.putString("title", dataBean.getTitle());
        ARouter.getInstance().build("/base/web").with(bundle).navigation();
    }
}
