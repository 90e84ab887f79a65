/*
 * Runs the weather home screen inside a DrawerLayout whose drawer holds the user's customization
 * form: age, sex and interest tags. Creating the view attaches a WeatherPresenter, registers five
 * local broadcast receivers, wires the views, then asks for coarse location before the presenter
 * starts locating. A location, either reported through showLocation or picked in
 * AddressChoiceActivity, is stored as the tag of the title view and used to request weather. The
 * first weather result builds the two-page pager from that stored location; later results
 * broadcast refresh actions to the existing pages. Receivers push tips, temperatures, care items
 * and warnings into the layouts until onDestroyView unregisters them.
 */
package com.telrolia.module_weather.main_v1;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.location.AMapLocation;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;
import com.telrolia.dialog.MaterialDialog;
import com.telrolia.module_weather.R;
import com.telrolia.module_weather.api.bean.CareDetail;
import com.telrolia.module_weather.api.bean.Forecast2Hours;
import com.telrolia.module_weather.api.bean.MyCustomization;
import com.telrolia.module_weather.api.bean.PersonCare;
import com.telrolia.module_weather.api.bean.RealTimeWeather;
import com.telrolia.module_weather.api.bean.Tag;
import com.telrolia.module_weather.care.addcare.addresschoice.AddressChoiceActivity;
import com.telrolia.module_weather.care.caredetail.CareDetailActivity;
import com.telrolia.module_weather.forecast.ForecastFragment;
import com.telrolia.module_weather.helper.WeatherUtils;
import com.telrolia.module_weather.tips.TipsFragment;
import com.telrolia.module_weather.warn.WarnActivity;
import com.telrolia.module_weather.widget.dialog.ShareDialog;
import com.telrolia.module_weather.widget.layout.PersonCareLayout;
import com.telrolia.module_weather.widget.layout.RealTimeWeatherLayout;
import com.telrolia.module_weather.widget.layout.WarnContainerLayout;
import com.telrolia.t7sobase.base.BaseFragment;
import com.telrolia.t7sobase.init.AppContext;
import com.telrolia.util.AppInfoUtil;
import com.telrolia.util.StatusBarUtils;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Setting;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The fragment is its own listener for the age field, clicks, tab changes, care-list items and
 * warning taps, and it is the presenter's view.
 */
@Route(path = "/weather/entry")
public class WeatherFragment extends BaseFragment<WeatherPresenter> implements TextWatcher,
  View.OnClickListener, RadioGroup.OnCheckedChangeListener, WeatherView, PersonCareLayout.OnPersonCareItemClickListener,
  WarnContainerLayout.OnWarnClickListener {

  private DrawerLayout drawerLayout;
  /**
   * Last accepted age, or 0 for empty; it is written back into etAge when an edit is rejected.
   */
  private int age;
  /**
   * Tags currently selected in the drawer. Tag chip clicks add and remove entries,
   * showCustomization adds entries, and the whole list is sent with saveCustomization.
   */
  private CopyOnWriteArrayList<Tag.DataBean> selectedTags = new CopyOnWriteArrayList<>();
  private ViewPager viewPager;
  /**
   * Stays null until the first weather result with data, so it marks the first load in showWeather
   * and gates share().
   */
  private WeatherPagerAdapter pagerAdapter;
  private LocalBroadcastManager broadcastManager;
  private CareReceiver careReceiver;
  private TipReceiver tipReceiver;
  private MaxMinTempReceiver maxMinTempReceiver;
  private WarnReceiver warnReceiver;
  /**
   * Limits the login redirect to one per resume; onResume clears it.
   */
  private boolean loginPromptShown = false;
  private LoginStatusReceiver loginStatusReceiver;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // The presenter must be attached before initData, which calls it straight away.
    presenter = new WeatherPresenter();
    presenter.attachView(this);
    // Inflated without a parent, so the DrawerLayout itself is the root returned to the host.
    drawerLayout = (DrawerLayout) inflater.inflate(R.layout.weather_fragment_weather, null, false);
    // Receivers are registered before the views are wired; their handlers reach views through
    // drawerLayout, which is already assigned here.
    registerReceivers(drawerLayout.getContext());
    initViews(drawerLayout);
    initData();
    return drawerLayout;
  }

  private void initViews(DrawerLayout drawerLayout) {
    //DrawerLayout监听
    drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
      @Override
      public void onDrawerSlide(View drawerView, float slideOffset) {

      }

      @Override
      public void onDrawerOpened(View drawerView) {
      }

      @Override
      public void onDrawerClosed(View drawerView) {

      }

      @Override
      public void onDrawerStateChanged(int newState) {
        // DrawerLayout reports 0 for idle, so any drag or settle runs this check. A logged-out
        // user is routed to the login screen once and the drawer is shut.
        if (newState > 0) {
          if (!loginPromptShown) {
            if (!WeatherUtils.isLoggedIn()) {
              ARouter.getInstance().build("/me/login").navigation();
              loginPromptShown = true;
              drawerLayout.closeDrawer(Gravity.LEFT);
            }
          }
        }

      }
    });

    //ViewPager
    viewPager = (ViewPager) drawerLayout.findViewById(R.id.viewPager);

    //沉浸式状态栏部分
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // Pads the header down by the status bar height so its content sits below the immersive
      // status bar.
      View topContainer = drawerLayout.findViewById(R.id.topContainer);
      topContainer.setPadding(0, StatusBarUtils.getStatusBarHeight(drawerLayout.getContext()), 0, 0);
    }

    //菜单
    drawerLayout.findViewById(R.id.imgMenu).setOnClickListener(this);
    //分享
    drawerLayout.findViewById(R.id.imgShare).setOnClickListener(this);
    //Tab
    int padding = drawerLayout.getResources().getDimensionPixelSize(R.dimen.base_common_padding);
    int paddding_mini = drawerLayout.getResources().getDimensionPixelSize(R.dimen.base_common_paddding_mini);
    drawerLayout.findViewById(R.id.rbTips).setPadding(padding, paddding_mini, padding, paddding_mini);
    drawerLayout.findViewById(R.id.rbWeather).setPadding(padding, paddding_mini, padding, paddding_mini);
    PersonCareLayout personCareListLayout = (PersonCareLayout) drawerLayout.findViewById(R.id.pclCareList);
    //关心列表点击事件、添加事件
    personCareListLayout.setOnPersonCareItemClickListener(this);
    drawerLayout.findViewById(R.id.tvOK).setOnClickListener(this);
    //Tab选择事件，切换内容
    ((RadioGroup) drawerLayout.findViewById(R.id.rgTabs)).setOnCheckedChangeListener(this);
    //预警点击事件
    ((WarnContainerLayout) drawerLayout.findViewById(R.id.warnContainer)).setOnWarnClickListener(this);
    //年龄限制
    ((EditText) drawerLayout.findViewById(R.id.etAge)).addTextChangedListener(this);
    //选择城市
    drawerLayout.findViewById(R.id.tvTitle).setOnClickListener(this);
  }

  private void initData() {
    //请求定位权限
    requestLocationPermission();

    // Also called again by LoginStatusReceiver whenever the login state changes.
    presenter.loadUserProfile();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Re-arms the login redirect, so after returning from the login screen still logged out, the
    // next drawer drag prompts again.
    loginPromptShown = false;
  }

  /**
   * 请求定位权限
   */
  private void requestLocationPermission() {
    // Granted leads to presenter.startLocating(); denied shows a dialog that can send the user to
    // system settings.
    AndPermission.with(this)
      .runtime()
      .permission(Manifest.permission.ACCESS_COARSE_LOCATION)
      .onDenied(new Action<List<String>>() {
        @Override
        public void onAction(List<String> data) {
          // The app name fills two placeholders in the same message.
          showPermissionDialog(String.format(getString(R.string.base_locate_permission_denied_tips),
            AppInfoUtil.getAppName(AppContext.getApplication()),
            AppInfoUtil.getAppName(AppContext.getApplication())));
        }
      }).onGranted(new Action<List<String>>() {
      @Override
      public void onAction(List<String> data) {
        presenter.startLocating();
      }
    }).start();
  }

  /**
   * 显示权限对话框
   */
  private void showPermissionDialog(String message) {
    // The dialog cannot be dismissed by back or outside touch, so the user must pick cancel or
    // settings.
    MaterialDialog dialog = new MaterialDialog();
    dialog.setCanceledOnTouchOutside(false);
    dialog.setCancelable(false);
    dialog.content(message)
      .setButtonTexts(getString(R.string.base_btn_text_denied_cancel),
        getString(R.string.base_btn_text_denied_setting))
      .setButtonListeners(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          dialog.dismiss();
        }
      }, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          openAppSettings();
          dialog.dismiss();
        }
      }).show(getChildFragmentManager());
  }

  /**
   * 打开APP设置页面重新赋权
   */
  private void openAppSettings() {
    // On return from settings the permission is checked again: granted starts locating, otherwise
    // the same dialog reappears. This repeats until the user grants or cancels.
    AndPermission.with(this)
      .runtime()
      .setting().onComeback(new Setting.Action() {
      @Override
      public void onAction() {
        if (AndPermission.hasPermissions(WeatherFragment.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
          presenter.startLocating();
        } else {
          showPermissionDialog(String.format(getString(R.string.base_locate_permission_denied_tips),
            AppInfoUtil.getAppName(AppContext.getApplication()),
            AppInfoUtil.getAppName(AppContext.getApplication())));
        }
      }
    }).start();
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    // Snapshots the text before each edit into age so afterTextChanged can restore it. For
    // example, with "25" shown, typing "9" stores 25 here. A non-numeric snapshot leaves age as it
    // was.
    try {
      if (TextUtils.isEmpty(s)) {
        age = 0;
      } else {
        age = Integer.parseInt(s + "");
      }
    } catch (Exception e) {

    }
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }

  @Override
  public void afterTextChanged(Editable s) {
    // Clearing the field is allowed; age keeps the value from the snapshot, which is 0 when the
    // text was already empty.
    if (TextUtils.isEmpty(s)) {
      return;
    }

    try {
      int refreshAge = Integer.parseInt(s + "");
      // A lone "0" stays in the field without changing age.
      if (refreshAge == 0) {
        return;
      }
      // Only 1 to 110 is accepted. Text outside that range, or text that fails to parse (such as a
      // number too large for int), lands in the catch. For example, "259" exceeds 110, so the
      // catch puts back "25" from the snapshot.
      if (refreshAge < 0 || refreshAge > 110) {
        throw new Exception("年龄超出范围");
      }
      age = refreshAge;
    } catch (Exception e) {
      // setText re-enters this watcher, but the restored value is 0 or in range, so the second
      // pass returns without another reset.
      EditText etAge = (EditText) getView().findViewById(R.id.etAge);
      etAge.setText(age + "");
      etAge.setSelection(etAge.getText().length());
    }
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.imgMenu) {
      drawerLayout.openDrawer(Gravity.LEFT);
    } else if (id == R.id.imgShare) {
      share();
    } else if (id == R.id.tvOK) {
      RadioButton rbMale = (RadioButton) drawerLayout.findViewById(R.id.rbMale);
      EditText etAge = (EditText) drawerLayout.findViewById(R.id.etAge);
      // Sex is sent as 0 for male and 1 otherwise. Age is sent as the raw field text and may be
      // empty.
      presenter.saveCustomization(rbMale.isChecked() ? 0 : 1, etAge.getText() + "", selectedTags);
    } else if (id == R.id.tvTitle) {
      Intent intent = new Intent(v.getContext(), AddressChoiceActivity.class);
      // Request code 0 is what onActivityResult matches to read the picked address.
      startActivityForResult(intent, 0);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode != Activity.RESULT_OK) {
      return;
    }

    // Only the picked place's name, address, coordinates and area code are filled in; coordinates
    // default to 0 when the extras are absent.
    if (requestCode == 0) {
      AMapLocation aMapLocation = new AMapLocation("");
      aMapLocation.setPoiName(data.getStringExtra("title"));
      aMapLocation.setAddress(data.getStringExtra("address"));
      aMapLocation.setLongitude(data.getDoubleExtra("lgtd", 0));
      aMapLocation.setLatitude(data.getDoubleExtra("lttd", 0));
      aMapLocation.setAdCode(data.getStringExtra("adCode"));
      showLocation(aMapLocation);
    }
  }

  /**
   * 分享
   */
  private void share() {
    // Captures the header, the area above the tabs, the tab bar and the current page's view. The
    // tip text goes through the presenter to form the share URL.
    if (pagerAdapter != null && viewPager != null) {
      List<View> captrueViews = new ArrayList<>();
      //过滤头部
      captrueViews.add(getView().findViewById(R.id.topContainer));
      //过滤实时天气、预警
      captrueViews.add(getView().findViewById(R.id.aboveContainer));
      //过滤Tab
      captrueViews.add(getView().findViewById(R.id.rgTabs));
      //过滤底部ViewPager
      captrueViews.add(pagerAdapter.getItem(viewPager.getCurrentItem()).getView());

      String shareUrl = presenter.formatReminder(((RealTimeWeatherLayout) drawerLayout.findViewById(R.id.rtwLayout)).getTip());
      new ShareDialog().setShareUrl(shareUrl)
        .setCaptureViews(getView().findViewById(R.id.llContentParent), captrueViews)
        .show(getChildFragmentManager());
    }
  }

  @Override
  public void showLocation(AMapLocation aMapLocation) {
    TextView tvTitle = (TextView) drawerLayout.findViewById(R.id.tvTitle);
    // Shows the POI name when no district is present; otherwise it shows district plus street,
    // e.g. district "A" and street "B" give "AB".
    if (TextUtils.isEmpty(aMapLocation.getDistrict())) {
      tvTitle.setText(aMapLocation.getPoiName());
    } else {
      tvTitle.setText(aMapLocation.getDistrict() + aMapLocation.getStreet());
    }
    // This tag is the only place the current location is kept; buildFragments and later
    // showWeather calls read it back.
    tvTitle.setTag(aMapLocation);
    tvTitle.setAnimation(AnimationUtils.loadAnimation(AppContext.getApplication(), R.anim.weather_set_alpha_0_1));
    // The result is expected back through showWeather.
    presenter.requestWeather(aMapLocation);
  }

  public void openDrawer() {
    drawerLayout.openDrawer(Gravity.LEFT);
  }

  /**
   * 展示天气情况
   */
  @Override
  public void showWeather(RealTimeWeather weather) {

    ((RealTimeWeatherLayout) drawerLayout.findViewById(R.id.rtwLayout)).setRealTimeWeather(weather);
    // The realtime layout is updated even when the list is null or empty, but the pager is left
    // untouched then.
    List<RealTimeWeather.HeWeather6Bean> heWeatherList = weather.getHeWeather6();
    if (heWeatherList == null
      || heWeatherList.size() == 0) {
      return;
    }

    // First result: builds both pages for the first entry's city id. Later results send two local
    // broadcasts, tips and forecast, each carrying the stored coordinates as strings plus the city
    // id, so the existing pages can reload.
    if (pagerAdapter == null) {
      pagerAdapter = new WeatherPagerAdapter(getChildFragmentManager(), buildFragments(heWeatherList.get(0).getBasic().getCid()));
      viewPager.setAdapter(pagerAdapter);
    } else {
      AMapLocation aMapLocation = (AMapLocation) drawerLayout.findViewById(R.id.tvTitle).getTag();
      Intent tipIntent = new Intent("weather_tips_get_data");
      tipIntent.putExtra("lgtd", aMapLocation.getLongitude() + "");
      tipIntent.putExtra("lttd", aMapLocation.getLatitude() + "");
      tipIntent.putExtra("cityCode", heWeatherList.get(0).getBasic().getCid());
      LocalBroadcastManager.getInstance(AppContext.getApplication()).sendBroadcast(tipIntent);

      Intent forecastIntent = new Intent("weather_forecast_get_data");
      forecastIntent.putExtra("lgtd", aMapLocation.getLongitude() + "");
      forecastIntent.putExtra("lttd", aMapLocation.getLatitude() + "");
      forecastIntent.putExtra("cityCode", heWeatherList.get(0).getBasic().getCid());
      LocalBroadcastManager.getInstance(AppContext.getApplication()).sendBroadcast(forecastIntent);
    }

    RadioGroup rgTabs = (RadioGroup) drawerLayout.findViewById(R.id.rgTabs);
    // A new adapter opens on page 0, so the pager is moved to page 1 when the weather tab is the
    // checked one.
    if (rgTabs.getCheckedRadioButtonId() == R.id.rbWeather) {
      viewPager.setCurrentItem(1);
    }

  }

  /**
   * 关心列表
   */
  public void showPersonCare(PersonCare personCare, CareDetail detail) {
    ((PersonCareLayout) drawerLayout.findViewById(R.id.pclCareList)).setPersonCareData(personCare, detail);
  }

  @Override
  public void showTags(Tag tag) {
    renderTags(tag);
  }

  /**
   * 显示Tags
   */
  private void renderTags(Tag tag) {
    // An empty or null tag list keeps the chips already shown; otherwise every chip is rebuilt.
    FlexboxLayout flexboxLayout = (FlexboxLayout) drawerLayout.findViewById(R.id.fblCustom);
    List<Tag.DataBean> tagList = tag.getData();
    if (tagList == null
      || tagList.size() == 0) {
      return;
    }
    flexboxLayout.removeAllViews();
    for (Tag.DataBean tagItem : tagList) {
      final TextView tvTag = (TextView) LayoutInflater.from(flexboxLayout.getContext()).inflate(R.layout.weather_item_selectable_tag, null, false);
      int paddingLeft = flexboxLayout.getResources().getDimensionPixelSize(R.dimen.dp_18);
      int paddding_mini = flexboxLayout.getResources().getDimensionPixelSize(R.dimen.base_common_paddding_mini);
      tvTag.setPadding(paddingLeft, paddding_mini, paddingLeft, paddding_mini);
      tvTag.setText(tagItem.getName());
      // Each chip carries its Tag.DataBean so showCustomization can match saved tags by code.
      tvTag.setTag(tagItem);
      tvTag.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Each click toggles membership and switches the chip between orange-filled and outlined
          // styles.
          if (selectedTags.contains(tagItem)) {
            selectedTags.remove(tagItem);
            tvTag.setTextColor(v.getResources().getColor(R.color.base_color_main_text));
            tvTag.setBackgroundResource(R.drawable.base_shape_stroke_black);
          } else {
            selectedTags.add(tagItem);
            tvTag.setTextColor(tvTag.getResources().getColor(R.color.base_color_white));
            tvTag.setBackgroundResource(R.drawable.base_shape_background_orange);
          }
        }
      });
      flexboxLayout.addView(tvTag);
    }
  }

  /**
   * 显示个人定制信息
   */
  @Override
  public void showCustomization(MyCustomization customization) {
    ((EditText) drawerLayout.findViewById(R.id.etAge)).setText(customization.getData().getAge() == 0 ? "" : (customization.getData().getAge() + ""));
    // Sex 0 checks male; any other value checks female.
    if (customization.getData().getSex() == 0) {
      RadioButton rbMale = (RadioButton) drawerLayout.findViewById(R.id.rbMale);
      rbMale.setChecked(true);
    } else {
      RadioButton rbFemale = (RadioButton) drawerLayout.findViewById(R.id.rbFemale);
      rbFemale.setChecked(true);
    }

    // For each saved tag, the first chip with an equal code is selected and styled. Matching needs
    // renderTags to have built the chips first; with no chips nothing is selected. For example,
    // saved codes A and C against chips A, B and C select A and C.
    if (customization.getData().getTag() != null
      && customization.getData().getTag().size() != 0) {
      FlexboxLayout flbCustom = (FlexboxLayout) drawerLayout.findViewById(R.id.fblCustom);
      for (int j = 0; j < customization.getData().getTag().size(); j++) {
        MyCustomization.DataBean.TagBean tag = customization.getData().getTag().get(j);
        for (int i = 0; i < flbCustom.getChildCount(); i++) {
          TextView tvTag = (TextView) flbCustom.getChildAt(i);
          // Every child of fblCustom must be a TextView whose tag is a Tag.DataBean, as renderTags
          // creates them.
          Tag.DataBean tagBean = (Tag.DataBean) flbCustom.getChildAt(i).getTag();
          if (tagBean.getCode().equals(tag.getCode())) {
            selectedTags.add(tagBean);
            tvTag.setTextColor(tvTag.getResources().getColor(R.color.base_color_white));
            tvTag.setBackgroundResource(R.drawable.base_shape_background_orange);
            break;
          }
        }
      }
    }

  }

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {
    // Tab changes before the pager view exists are ignored.
    if (viewPager == null) {
      return;
    }
    if (checkedId == R.id.rbTips) {
      viewPager.setCurrentItem(0);
    } else if (checkedId == R.id.rbWeather) {
      viewPager.setCurrentItem(1);
    }
  }

  @Override
  public void onSaveSuccess() {
    // Closes the drawer, then asks the tips page to reload with a broadcast that has no location
    // extras.
    showToast(AppContext.getApplication().getResources().getString(R.string.weather_save_custom_success));
    drawerLayout.closeDrawer(Gravity.LEFT);

    //重新请求提示信息
    Intent intent = new Intent("weather_tips_get_data");
    LocalBroadcastManager.getInstance(AppContext.getApplication()).sendBroadcast(intent);
  }


  @Override
  public void onSaveError() {
    showToast(AppContext.getApplication().getResources().getString(R.string.weather_save_custom_failed));
  }


  @Override
  public void onItemClick(PersonCare.DataBean personCare, CareDetail.DataBean careDetail) {
    Bundle bundle = new Bundle();
    // Both beans travel as JSON strings under fixed keys.
    bundle.putString("personCareDataBean", new Gson().toJson(personCare));
    bundle.putString("careDetailDataBean", new Gson().toJson(careDetail));
    Intent intent = new Intent(AppContext.getApplication(), CareDetailActivity.class);
    intent.putExtras(bundle);
    startActivity(intent);
  }


  @Override
  public void onAddClick() {
    Bundle bundle = new Bundle();
    // Flags the add-care route as needing login.
    bundle.putBoolean("needLogin", true);
    ARouter.getInstance().build("/weather/addCare").with(bundle).navigation();
  }

  /**
   * 根据fragment序列生成fragment列表
   */
  private List<Fragment> buildFragments(String cityCode) {
    // Both pages share one argument bundle. The location is read from the title tag, so
    // showLocation must have run first.
    List<Fragment> fragments = new ArrayList<>();
    Fragment tipsFragment = new TipsFragment();
    AMapLocation aMapLocation = (AMapLocation) drawerLayout.findViewById(R.id.tvTitle).getTag();
    Bundle bundle = new Bundle();
    bundle.putString("cityCode", cityCode);
    bundle.putString("lgtd", aMapLocation.getLongitude() + "");
    bundle.putString("lttd", aMapLocation.getLatitude() + "");
    tipsFragment.setArguments(bundle);

    Fragment forecastFragment = new ForecastFragment();
    forecastFragment.setArguments(bundle);

    // Page 0 is the tips tab (rbTips), page 1 the weather tab (rbWeather).
    fragments.add(tipsFragment);
    fragments.add(forecastFragment);
    return fragments;
  }

  /**
   * 注册广播接收器
   */
  private void registerReceivers(Context context) {
    // All five receivers use this one manager; onDestroyView unregisters each of them.
    broadcastManager = LocalBroadcastManager.getInstance(context);
    //影响相关
    IntentFilter filter = new IntentFilter();
    filter.addAction("weather_refresh_careabout");
    careReceiver = new CareReceiver();
    broadcastManager.registerReceiver(careReceiver, filter);
    //天气提示
    IntentFilter tipFilter = new IntentFilter();
    tipFilter.addAction("weather_refresh_tip");
    tipReceiver = new TipReceiver();
    broadcastManager.registerReceiver(tipReceiver, tipFilter);
    //当日最高最低气温
    IntentFilter maxMinTempFilter = new IntentFilter();
    maxMinTempFilter.addAction("weather_refresh_maxmintemp");
    maxMinTempReceiver = new MaxMinTempReceiver();
    broadcastManager.registerReceiver(maxMinTempReceiver, maxMinTempFilter);

    //预警信息
    IntentFilter warnFilter = new IntentFilter();
    warnFilter.addAction("weather_refresh_warn");
    warnReceiver = new WarnReceiver();
    broadcastManager.registerReceiver(warnReceiver, warnFilter);

    //登录状态更新
    IntentFilter loginStatusFilter = new IntentFilter();
    loginStatusFilter.addAction("login_status_changed");
    loginStatusReceiver = new LoginStatusReceiver();
    broadcastManager.registerReceiver(loginStatusReceiver, loginStatusFilter);
  }

  /**
   * 影响相关接收器
   */
  class CareReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      //获取数据，更新UI
      PersonCare personCare = new Gson().fromJson(intent.getStringExtra("personCare"), PersonCare.class);
      CareDetail detail = new Gson().fromJson(intent.getStringExtra("careDetail"), CareDetail.class);
      showPersonCare(personCare, detail);
    }
  }

  /**
   * 天气提示接收器
   */
  class TipReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      //获取数据，更新UI
      RealTimeWeatherLayout realTimeWeatherLayout = (RealTimeWeatherLayout) drawerLayout.findViewById(R.id.rtwLayout);
      // The tip text is also what share() later formats into the share URL.
      String tip = intent.getStringExtra("tip");
      realTimeWeatherLayout.setTip(tip);
    }
  }

  /**
   * 更改当日最高最低气温广播接收器
   */
  class MaxMinTempReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      RealTimeWeatherLayout realTimeWeatherLayout = (RealTimeWeatherLayout) drawerLayout.findViewById(R.id.rtwLayout);
      String maxMinTemp = intent.getStringExtra("maxMinTemp");
      realTimeWeatherLayout.setMaxMinTemp(maxMinTemp);
    }
  }

  /**
   * 预警信息广播接收器
   */
  class WarnReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      String warnData = intent.getStringExtra("warn_data");
      // Broadcasts without warning data leave the current warnings in place.
      if (TextUtils.isEmpty(warnData)) {
        return;
      }
      Forecast2Hours.ResultBean.AlertBean alertBean = new Gson().fromJson(warnData, Forecast2Hours.ResultBean.AlertBean.class);
      WarnContainerLayout warnContainerLayout = (WarnContainerLayout) drawerLayout.findViewById(R.id.warnContainer);
      warnContainerLayout.setWarns(alertBean);
    }
  }

  /**
   * 登录状态变化监听
   */
  class LoginStatusReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      // Reloads the profile so the drawer reflects the new login state.
      presenter.loadUserProfile();
    }
  }

  /**
   * 预警内容点击
   *
   * @param warn 内容
   */
  @Override
  public void onWarnClick(Forecast2Hours.ResultBean.AlertBean.ContentBean warn) {
    // The tapped warning is passed to WarnActivity as JSON.
    Intent intent = new Intent(AppContext.getApplication(), WarnActivity.class);
    Bundle bundle = new Bundle();
    bundle.putString("warn_content", new Gson().toJson(warn));
    intent.putExtras(bundle);
    startActivity(intent);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

    // Mirrors registerReceivers, which runs in every onCreateView, so each view lifecycle
    // registers and unregisters exactly once.
    broadcastManager.unregisterReceiver(careReceiver);
    broadcastManager.unregisterReceiver(tipReceiver);
    broadcastManager.unregisterReceiver(maxMinTempReceiver);
    broadcastManager.unregisterReceiver(warnReceiver);
    broadcastManager.unregisterReceiver(loginStatusReceiver);
  }
}
