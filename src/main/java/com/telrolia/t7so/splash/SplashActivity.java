/*
 * Splash screen that shows the app version and fetches config through SplashPresenter. On first
 * run it holds the user on a policy consent panel. If consent is already stored, the presenter's
 * config load goes to MainActivity by itself. Otherwise the Start button only proceeds once the
 * agree icon has been toggled on. The consent state is kept as a Boolean tag on tvStart.
 */
package com.telrolia.t7so.splash;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrolia.t7so.MainActivity;
import com.telrolia.t7so.R;
import com.telrolia.t7sobase.base.BaseActivity;
import com.telrolia.t7sobase.init.AppContext;
import com.telrolia.t7sobase.widget.PolicyTipsView;
import com.telrolia.util.AppInfoUtil;
import com.telrolia.util.StatusBarUtils;

public class SplashActivity extends BaseActivity<SplashPresenter> implements SplashView, View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setTransparentStatusBar(this);
        //判断这个Activity是否是任务栈的根
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                        && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }

        setContentView(R.layout.app_activity_splash);
        // The presenter must exist before initPolicyView runs, because that method asks it for the
        // stored consent.
        presenter = new SplashPresenter();
        presenter.attachView(this);

        initPolicyView();

        // Passing the consent flag means the config is always fetched and cached, but the screen
        // moves on by itself only when consent was given earlier.
        presenter.loadConfig(presenter.isPolicyAgreed());
    }

    /**
     * 初始化服务协议
     */
    private void initPolicyView() {
        TextView tvVersion = (TextView) findViewById(R.id.tvVersion);
        tvVersion.setText("V" + AppInfoUtil.getVersionName(this));

        // When consent was already given, no policy listeners are set and llPolicy is not made
        // visible.
        if (presenter.isPolicyAgreed()) {
            return;
        }

        findViewById(R.id.llPolicy).setVisibility(View.VISIBLE);
        TextView tvPolicy = (TextView) findViewById(R.id.tvPolicy);
        // fromHtml turns the anchor tags in the policy string into URLSpans, and toClickableText
        // then lays clickable spans over them.
        Spanned fromHtml = Html.fromHtml(getString(R.string.app_policy));
        tvPolicy.setText(toClickableText(fromHtml));
        tvPolicy.setMovementMethod(LinkMovementMethod.getInstance());

        final ImageView imgAgree = (ImageView) findViewById(R.id.imgAgree);
        imgAgree.setOnClickListener(this);

        TextView tvStart = (TextView) findViewById(R.id.tvStart);
        // The tag holds the consent state. onClick reads it and toggleAgreement flips it, and both
        // cast it, so it must stay a Boolean.
        tvStart.setTag(false);
        tvStart.setOnClickListener(this);

        final PolicyTipsView tipsView = (PolicyTipsView) findViewById(R.id.tipsView);
        tipsView.setBgColor(getResources().getColor(R.color.base_color_white));
        tipsView.setTextColor(getResources().getColor(R.color.base_color_black));

        // Posted so it runs after layout, when view positions are known. Example: icon left 10,
        // width 40, parent left 20 and tips left margin 16 give 10 + 20 + 20 - 16 = 34 as the
        // triangle x.
        tipsView.post(new Runnable() {
            @Override
            public void run() {
                tipsView.setTriangleX(imgAgree.getLeft()
                        + imgAgree.getWidth() / 2
                        + ((View) imgAgree.getParent()).getLeft()
                        - ((LinearLayout.LayoutParams) tipsView.getLayoutParams()).leftMargin);
            }
        });
    }

    @Override
    public void navigateToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // finish removes the splash, so Back from MainActivity does not return to it.
        finish();
    }

    private void linkifySpan(SpannableStringBuilder builder, final URLSpan urlSpan) {
        int start = builder.getSpanStart(urlSpan);
        int end = builder.getSpanEnd(urlSpan);
        int flags = builder.getSpanFlags(urlSpan);
        // The new span reuses the URLSpan's range and flags and draws the link yellow with no
        // underline.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint tp) {
                tp.setColor(ContextCompat.getColor(getApplicationContext(), R.color.base_color_yellow));
                tp.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                String url = urlSpan.getURL();
                // Only http and https links open the /base/web route. Other schemes do nothing.
                if (URLUtil.isNetworkUrl(url)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    ARouter.getInstance().build("/base/web")
                            .with(bundle)
                            .navigation();
                }
            }
        };
        builder.setSpan(clickableSpan, start, end, flags);
    }

    private CharSequence toClickableText(Spanned spanned) {
        SpannableStringBuilder style = new SpannableStringBuilder(spanned);
        URLSpan[] spans = style.getSpans(0, spanned.length(), URLSpan.class);
        for (URLSpan span : spans) {
            linkifySpan(style, span);
        }
        return style;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imgAgree) {
            //同意政策
            toggleAgreement();
        } else if (id == R.id.tvStart) {
            //开始使用
            boolean selected = (boolean) v.getTag();
            // Without consent, a Start tap only shows the tips bubble under the agree icon.
            if (!selected) {
                findViewById(R.id.tipsView).setVisibility(View.VISIBLE);
                return;
            }
            // Consent is stored before navigating, so the next launch takes the automatic path in
            // onCreate.
            presenter.setPolicyAgreed(true);
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    private void toggleAgreement() {
        ImageView imgAgree = (ImageView) findViewById(R.id.imgAgree);
        TextView tvStart = (TextView) findViewById(R.id.tvStart);
        //调用相反的效果
        boolean selected = (boolean) tvStart.getTag();
        // Switching from agreed back to not agreed resets the icon and the Start button styling.
        // The tips bubble does not appear again until Start is tapped.
        if (selected) {
            //同意后改为不同意
            imgAgree.setImageResource(R.mipmap.base_disagree);
            tvStart.setTextColor(ContextCompat.getColor(AppContext.getApplication(), R.color.theme_color));
            tvStart.setBackgroundResource(R.drawable.app_shape_gray_color_semicircle);
            tvStart.setTag(false);
        } else {
            //不同意后改为同意
            imgAgree.setImageResource(R.mipmap.base_agree);
            tvStart.setTextColor(ContextCompat.getColor(AppContext.getApplication(), R.color.base_color_main_text));
            tvStart.setBackgroundResource(R.drawable.app_shape_white_semicircle);
            // Agreeing hides the tips bubble but keeps its space, because an INVISIBLE view still
            // takes part in layout.
            findViewById(R.id.tipsView).setVisibility(View.INVISIBLE);
            tvStart.setTag(true);
        }
    }
}
