/*
 * Shows a weather greeting card: the place name, temperature range and weather status come from
 * the launching intent's extras, while the tip texts and background pictures come from
 * GreetingPresenter through the GreetingView callbacks. The array on show and the index of the
 * current item are kept as view tags on tvTip and imgPic, so every tap cycles from that stored
 * state. The background can also be replaced by a camera shot or an album pick, returned through
 * onActivityResult. A screenshot of the content area can be shared through the presenter. onCreate
 * attaches the presenter before initViews and requestGreeting because the load calls back into
 * this view.
 */
package com.telrolia.module_weather.greeting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telrolia.dialog.ListDialog;
import com.telrolia.dialog.listener.OnItemClickListener;
import com.telrolia.imgsel.ImageConfig;
import com.telrolia.imgsel.ImageSelector;
import com.telrolia.module_weather.R;
import com.telrolia.smallvideo.JCameraView;
import com.telrolia.t7sobase.base.BaseActivity;
import com.telrolia.t7sobase.image.ImageLoader;
import com.telrolia.t7sobase.record.RecordActivity;
import com.telrolia.util.StatusBarUtils;

import java.util.List;

import org.json.JSONArray;

/**
 * Desc : 天气卡片
 */
@Route(path = "/weather/greeting")
public class GreetingActivity extends BaseActivity<GreetingPresenter> implements View.OnClickListener, GreetingView {
    /**
     * Floating bubble inflated once, added to flContainer, and moved above tvTip after each tip
     * change.
     */
    private View tipView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is made transparent here, so the padding in initViews keeps the top bar
        // below it.
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setLightStatusBar(this);
        setContentView(R.layout.weather_activity_greeting);
        presenter = new GreetingPresenter();
        presenter.attachView(this);
        initViews();
        requestGreeting();
    }

    private void initViews() {
        findViewById(R.id.imgBack).setOnClickListener(this);
        // On API 21 and above the top container is padded by the status bar height so its content
        // sits below the transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById(R.id.topContainer).setPadding(
                    0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        // 天气信息显示
        Bundle bundle = getIntent().getExtras();
        // With no extras, an empty bundle makes each lookup below fall back to its default, such
        // as "-".
        if (bundle == null) bundle = new Bundle();
        ((TextView) findViewById(R.id.tvAdName)).setText(bundle.getString("adname", "-"));
        ((TextView) findViewById(R.id.tvTempMaxMin)).setText(bundle.getString("maxMinTemp", "-/-℃"));
        ((TextView) findViewById(R.id.tvWeatherStatus)).setText(bundle.getString("weather_status", "-"));

        findViewById(R.id.tvTip).setOnClickListener(this);
        findViewById(R.id.imgPic).setOnClickListener(this);
        findViewById(R.id.llToggleBg).setOnClickListener(this);
        findViewById(R.id.flShare).setOnClickListener(this);
        findViewById(R.id.flUpload).setOnClickListener(this);

        // Inflated with a null parent and without attaching, so it is added explicitly with
        // wrap_content params below.
        tipView = LayoutInflater.from(this).inflate(R.layout.weather_view_tip, null, false);
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.flContainer);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        frameLayout.addView(tipView, layoutParams);
        positionTipView();
    }

    private void positionTipView() {
        // Delayed by 100 ms so layout has run and tvTip.getTop() and the measured sizes are no
        // longer zero. Each call posts a fresh runnable.
        tipView.postDelayed(new Runnable() {
            @Override
            public void run() {
                FrameLayout container = (FrameLayout) findViewById(R.id.flContainer);
                TextView tvTip = (TextView) findViewById(R.id.tvTip);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tipView.getLayoutParams();
                // Puts the bubble's bottom dp_10 below tvTip's top. For example, tvTip top 400,
                // bubble height 120 and dp_10 resolving to 30 px give 400 - 120 + 30 = 310.
                params.topMargin = tvTip.getTop() - tipView.getMeasuredHeight() + getResources().getDimensionPixelSize(R.dimen.dp_10);
                // Centres the bubble in the container's content width. For example, width 1080,
                // paddings 40 each and bubble width 600 give (1080 - 80 - 600) / 2 = 200.
                params.leftMargin = (container.getWidth() - container.getPaddingLeft() - container.getPaddingRight() - tipView.getMeasuredWidth()) / 2;
                tipView.setLayoutParams(params);
            }
        }, 100);

    }

    private void requestGreeting() {
        presenter.loadGreeting();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imgBack) {
            finish();
        } else if (id == R.id.llToggleBg) {
            ImageView imgPic = (ImageView) findViewById(R.id.imgPic);
            showBackground((JSONArray) imgPic.getTag(R.id.greetingBg));
        } else if (id == R.id.flShare) {
            showShareDialog();
        } else if (id == R.id.flUpload) {
            showUploadDialog();
        } else if (id == R.id.tvTip) {
            // The tag is written by showText. Until texts have been shown it is null and nothing
            // happens.
            showText((JSONArray) v.getTag(R.id.greetingText));
        } else if (id == R.id.imgPic) {
            showBackground((JSONArray) v.getTag(R.id.greetingBg));
        }
    }

    private void showShareDialog() {
        final ListDialog dialog = new ListDialog();
        dialog.setItems(new String[]{getString(R.string.weather_share_wechat), getString(R.string.weather_share_moments)})
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        dialog.dismiss();
                        // Position 0 passes false and position 1 passes true as the timeline flag
                        // of shareShot.
                        if (position == 0) {
                            presenter.shareShot(findViewById(R.id.llShotCutContent), false);
                        } else if (position == 1) {
                            presenter.shareShot(findViewById(R.id.llShotCutContent), true);
                        }
                    }
                }).show(getSupportFragmentManager());
    }


    private void showUploadDialog() {
        final ListDialog dialog = new ListDialog();
        dialog.setItems(new String[]{getString(R.string.weather_take_photo), getString(R.string.weather_select_from_album)})
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        dialog.dismiss();
                        if (position == 0) {
                            openCamera();
                        } else if (position == 1) {
                            openAlbum();
                        }
                    }
                }).show(getSupportFragmentManager());
    }

    private void openCamera() {
        Intent intent = new Intent(GreetingActivity.this, RecordActivity.class);
        // Opens the recorder limited to capture-only mode.
        intent.putExtra("state", JCameraView.BUTTON_STATE_ONLY_CAPTURE);
        // Request code 1 is matched in onActivityResult to read the "path" extra.
        startActivityForResult(intent, 1);
    }

    private void openAlbum() {
        ImageConfig config = new ImageConfig.Builder()
                .setMode(Color.WHITE)
                .setBackIcon(R.mipmap.base_back)
                .setTitle(getString(R.string.weather_select_from_album))
                .setShowCamera(false)
                .build();

        // Request code 2 is matched in onActivityResult to read the "result" list.
        ImageSelector.getInstance().start(this, config, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On a cancelled or failed pick the current picture stays as it is.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 1) {
            String path = data.getStringExtra("path");
            // Only the image changes. The greetingBg tags stay as they were, so the next tap loads
            // the item after the stored index of the config array.
            ImageLoader.with(this).load(path).into((ImageView) findViewById(R.id.imgPic));
        } else if (requestCode == 2) {
            List<String> mImagePaths = data.getStringArrayListExtra("result");
            // An empty selection is ignored, and only the first selected path is used.
            if (mImagePaths == null || mImagePaths.size() == 0) return;
            String picturePath = mImagePaths.get(0);
            ImageLoader.with(this).load(picturePath).into((ImageView) findViewById(R.id.imgPic));
        }
    }

    @Override
    public void showTexts(JSONArray texts) {
        // Called once for the local config and again if the remote greeting arrives.
        showText(texts);
    }

    @Override
    public void showPics(JSONArray pics) {
        showBackground(pics);
    }

    /**
     * Cycles through the tips. The first call with an array shows item 0, and each later call with
     * the same array shows (stored index + 1) % length. For example, stored 2 with length 3 gives
     * 0. A newer array, such as the remote one after the local one, starts again at item 0. Null
     * or empty arrays are ignored.
     */
    private void showText(JSONArray showText) {
        if (showText == null || showText.length() == 0) return;
        TextView tvTip = (TextView) findViewById(R.id.tvTip);
        int index = 0;
        // The check compares by identity, not by content, so a different JSONArray with the same
        // items still restarts at index 0.
        if (tvTip.getTag(R.id.greetingText_index) == null || tvTip.getTag(R.id.greetingText) != showText) {
            index = 0;
            tvTip.setText("“" + showText.optString(index) + "”");
        } else {
            index = ((int) tvTip.getTag(R.id.greetingText_index) + 1) % showText.length();
            tvTip.setText("“" + showText.optString(index) + "”");
        }
        tvTip.setTag(R.id.greetingText, showText);
        tvTip.setTag(R.id.greetingText_index, index);
        // The new text can change the bubble's size, so its position is computed again.
        positionTipView();
    }

    /**
     * Cycles background pictures the same way as showText. Cycling a one-element array only shows
     * a toast and leaves the picture and tags unchanged.
     */
    private void showBackground(JSONArray showBgPics) {
        if (showBgPics == null || showBgPics.length() == 0) return;
        ImageView imgPic = (ImageView) findViewById(R.id.imgPic);
        int index = 0;
        if (imgPic.getTag(R.id.greetingBg_index) == null || imgPic.getTag(R.id.greetingBg) != showBgPics) {
            index = 0;
            ImageLoader.with(this).load(showBgPics.optString(index)).into(imgPic);
        } else {
            // This is checked only on a repeat call. The first call with a one-element array still
            // loads it and sets the tags.
            if (showBgPics.length() == 1) {
                showToast(getString(R.string.weather_greeting_only_one_pic));
                return;
            }
            index = ((int) imgPic.getTag(R.id.greetingBg_index) + 1) % showBgPics.length();
            ImageLoader.with(this).load(showBgPics.optString(index)).into(imgPic);
        }
        imgPic.setTag(R.id.greetingBg, showBgPics);
        imgPic.setTag(R.id.greetingBg_index, index);
    }
}
