/*
 * A pull-to-refresh header built as a centred text label. The layout's state constants drive
 * onStateChanged, which picks the label for each state. onOffsetChanged does nothing here and is
 * left for subclasses that follow the pull distance.
 */
package com.telrolia.widget.pulltorefresh.header;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.telrolia.widget.pulltorefresh.PullToRefreshLayout;

/**
 * 下拉刷新头部：按状态显示文字，子类可重写 onOffsetChanged 跟随下拉距离变化
 */
public class ClassicHeaderView extends TextView {

    public ClassicHeaderView(Context context) {
        this(context, null);
    }

    public ClassicHeaderView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassicHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        // The minimum height is 60 dp, converted to pixels by the screen density and truncated;
        // for example, a density of 2.75 gives 165 px.
        setMinHeight((int) (60 * context.getResources().getDisplayMetrics().density));
    }

    /**
     * 下拉距离变化，offset 为内容下移的像素
     */
    public void onOffsetChanged(int offset) {
    }

    public void onStateChanged(int state) {
        switch (state) {
            case PullToRefreshLayout.STATE_PULLING:
                setText("下拉刷新");
                break;
            case PullToRefreshLayout.STATE_RELEASE_TO_REFRESH:
                setText("释放立即刷新");
                break;
            case PullToRefreshLayout.STATE_REFRESHING:
                setText("正在刷新…");
                break;
            case PullToRefreshLayout.STATE_SUCCESS:
                setText("刷新完成");
                break;
            case PullToRefreshLayout.STATE_FAILED:
                setText("刷新失败");
                break;
            // Any state value not listed clears the text, so the previous label does not stay on
            // screen.
            default:
                setText("");
        }
    }
}
