/*
 * Shows a swipeable gallery of the images passed in the launching intent, opening at a given index
 * under a top bar titled position/total. The config extra supplies the back icon and the title
 * colour; a default built config is used when the extra is absent. Taps on a picture come back
 * from the pager adapter and toggle full-screen mode, sliding the top bar out or in, and the back
 * icon finishes the activity.
 */
package com.telrolia.imgsel.preview;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrolia.imgsel.ImageConfig;
import com.telrolia.imgsel.R;
import com.telrolia.imgsel.bean.Image;
import com.telrolia.util.DisplayUtils;

import java.util.List;

public class ImagePreviewActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, ImageViewPagerAdapter.OnImageClickListener {

    public static String EXTRA_IMAGE_LIST = "image_list";
    public static String EXTRA_INDEX = "index";
    public static String EXTRA_CONFIG = "config";

    /**
     * Static and public, so it outlives the activity. An intent without the list extra falls back
     * to the list last stored here, which may be null; the adapter then shows no pages.
     */
    public static List<Image> imageList;
    private ImageConfig config;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imgsel_activity_image_preview);
        config = getIntent().getParcelableExtra(EXTRA_CONFIG);
        if (config == null) {
            config = new ImageConfig.Builder().build();
        }
        List<Image> list = getIntent().getParcelableArrayListExtra(EXTRA_IMAGE_LIST);
        if (list != null) {
            imageList = list;
        }
        // initViews must run after config is set, because it reads config.backIcon and
        // config.mode.
        initViews();
        ViewPager viewPager = findViewById(R.id.vpIamge);
        viewPager.setAdapter(new ImageViewPagerAdapter(imageList, this));
        viewPager.setCurrentItem(getIntent().getIntExtra(EXTRA_INDEX, 0));
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * The title for the starting index is set here by calling onPageSelected directly.
     * setCurrentItem in onCreate runs before this activity is added as a page listener, so that
     * call is never reported.
     */
    private void initViews() {
        findViewById(R.id.tvRight).setVisibility(View.GONE);
        ImageView imgBack = findViewById(R.id.imgBack);
        imgBack.setImageResource(config.backIcon);
        imgBack.setOnClickListener(this);

        // 设置标题字体颜色
        ((TextView) findViewById(R.id.tvTitle)).setTextColor(config.mode);
        // 初始化标题
        onPageSelected(getIntent().getIntExtra(EXTRA_INDEX, 0));
    }

    @Override
    public void onImageClick(Image image) {
        // The animation is chosen by the state before the toggle: leaving full screen shows the
        // bar, and entering it hides the bar.
        if (DisplayUtils.isFullScreen(this)) {
            DisplayUtils.exitFullScreen(this);
            findViewById(R.id.topBar).startAnimation(AnimationUtils.loadAnimation(this, R.anim.imgsel_topbar_show));
        } else {
            DisplayUtils.enterFullScreen(this);
            findViewById(R.id.topBar).startAnimation(AnimationUtils.loadAnimation(this, R.anim.imgsel_topbar_hide));
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Titles count from one, so position 0 of a five-image list shows 1/5. An empty or missing
        // list leaves the title text as laid out.
        if (imageList == null || imageList.size() == 0) {
            return;
        }
        ((TextView) findViewById(R.id.tvTitle)).setText((position + 1) + "/" + imageList.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.imgBack) {
            finish();
        }
    }
}
