/*
 * Adds pull-to-refresh to a single content view. Touch handling moves an offset, and layout slides
 * the header and content down by that amount. Each move updates the state, which drives the header
 * and the listener. Releasing past the header's height starts a refresh; the caller ends it with
 * finishRefresh or finishRefreshWithError, which snaps back to idle. The header child is found or
 * created after inflation, so it is never null once layout begins.
 */
package com.telrolia.widget.pulltorefresh;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.telrolia.widget.pulltorefresh.header.ClassicHeaderView;

/**
 * 下拉刷新布局：一个内容子 View，可选一个 ClassicHeaderView 子 View 作头部（没有时自动添加）。
 * 内容到顶后下拉，松手时超过头部高度则刷新并回调 onRefresh，刷新结束由 finishRefresh 收起
 */
public class PullToRefreshLayout extends ViewGroup {

    public static final int STATE_IDLE = 0;
    public static final int STATE_PULLING = 1;
    public static final int STATE_RELEASE_TO_REFRESH = 2;
    public static final int STATE_REFRESHING = 3;
    public static final int STATE_SUCCESS = 4;
    public static final int STATE_FAILED = 5;

    /**
     * Found among the children or created in onFinishInflate; measuring, layout and setState all
     * use it directly.
     */
    private ClassicHeaderView header;
    /**
     * The last non-header child; layout works without it, and pulling is then always allowed.
     */
    private View content;
    private OnRefreshListener listener;
    /**
     * Changed only through setState, which also notifies the header and listener.
     */
    private int state = STATE_IDLE;
    /**
     * Pull distance in pixels: header bottom and content top both sit this far below the top edge.
     */
    private int offset;
    /**
     * Height of a bar covering the top of this layout; header and content start below it, and
     * content is shortened by it.
     */
    private int topViewOffset;
    /**
     * Where the finger went down; the slop check measures from here.
     */
    private float downY;
    /**
     * Last handled finger position; each move shifts the offset by half of the change since this
     * point.
     */
    private float lastY;
    private final int touchSlop;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ClassicHeaderView) {
                header = (ClassicHeaderView) child;
            } else {
                content = child;
            }
        }
        // Added at index 0 so it draws before the content.
        if (header == null) {
            header = new ClassicHeaderView(getContext());
            addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * 头部和内容从 top 像素处开始（上面盖着的标题栏高度）
     */
    public void setTopViewOffset(int top) {
        topViewOffset = top;
        requestLayout();
    }

    public void autoRefresh() {
        // Deferred with post, so a call made during setup runs after the current work, typically
        // after the first measure; refreshHeight falls back to the header's minimum height if not
        // yet measured.
        post(new Runnable() {
            @Override
            public void run() {
                startRefresh();
            }
        });
    }

    public void finishRefresh() {
        finish(STATE_SUCCESS);
    }

    public void finishRefreshWithError() {
        finish(STATE_FAILED);
    }

    private void finish(int result) {
        // Ignores calls outside a refresh, such as a second finish for the same refresh.
        if (state != STATE_REFRESHING) {
            return;
        }
        // The result state reaches the header and listener, then is at once replaced by idle
        // below, since the header snaps back without animation.
        setState(result);
        moveTo(0);
        setState(STATE_IDLE);
        if (listener != null) {
            listener.onPullEnd();
        }
    }

    private void startRefresh() {
        // Keeps autoRefresh from firing onRefresh again while a refresh is running.
        if (state == STATE_REFRESHING) {
            return;
        }
        // Holds the header fully in view for the length of the refresh.
        moveTo(refreshHeight());
        // Set before onRefresh so a listener that finishes at once passes the refreshing check in
        // finish.
        setState(STATE_REFRESHING);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private int refreshHeight() {
        // Before the header is measured its height is 0; the minimum height keeps the threshold,
        // and the progress division, above zero if the header has one.
        return Math.max(header.getMeasuredHeight(), header.getMinHeight());
    }

    private void setState(int newState) {
        // Touch moves call this on every event; returning early keeps repeated states from
        // reaching the header and listener.
        if (state == newState) {
            return;
        }
        state = newState;
        header.onStateChanged(newState);
        if (listener != null) {
            listener.onStateChanged(newState);
        }
    }

    private void moveTo(int newOffset) {
        offset = newOffset;
        header.onOffsetChanged(offset);
        // onLayout reads offset, so a new layout pass is what actually moves the views.
        requestLayout();
    }

    private boolean canContentScrollUp() {
        // Reports whether the content can still scroll toward its top; a pull starts only when it
        // cannot.
        return content != null && content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Takes over only a downward drag past the touch slop, when the content is at its
                // top and no refresh is running; upward drags stay with the content.
                if (state != STATE_REFRESHING && ev.getY() - downY > touchSlop && !canContentScrollUp()) {
                    // Measuring the next move from the intercept point avoids a jump by the slop
                    // distance on the first move.
                    lastY = ev.getY();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Consumes DOWN so the rest of the gesture reaches this layout when no child took
                // it.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moves during a refresh are swallowed; the header stays at the refresh height.
                if (state == STATE_REFRESHING) {
                    return true;
                }
                // onPullStart fires once per pull, on the first move from idle.
                if (state == STATE_IDLE) {
                    setState(STATE_PULLING);
                    if (listener != null) {
                        listener.onPullStart();
                    }
                }
                // 阻尼：内容移动手指距离的一半
                int next = Math.max(0, offset + (int) ((ev.getY() - lastY) / 2));
                // Example of the damping: a 60 px finger move adds 30 px; the max with 0 keeps an
                // upward drag from pushing the header above its hidden position.
                lastY = ev.getY();
                moveTo(next);
                // Passing the header height switches to release-to-refresh, and dragging back
                // below it returns to pulling.
                setState(next >= refreshHeight() ? STATE_RELEASE_TO_REFRESH : STATE_PULLING);
                if (listener != null) {
                    // Integer percentage of the refresh height; it goes past 100 when pulled
                    // further, e.g. offset 180 over 120 gives 150.
                    listener.onProgress(next * 100 / refreshHeight());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // CANCEL counts as a release, so a cancelled gesture past the threshold still
                // refreshes.
                if (state == STATE_RELEASE_TO_REFRESH) {
                    startRefresh();
                } else if (state == STATE_PULLING) {
                    // A release short of the threshold snaps straight back to hidden and ends the
                    // pull.
                    moveTo(0);
                    setState(STATE_IDLE);
                    if (listener != null) {
                        listener.onPullEnd();
                    }
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes this layout's own size from the specs, so wrap_content behaves like fill.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        // The header gets the full inner width and whatever height it wants.
        header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        if (content != null) {
            // Content fills the height below the covering bar exactly: 1920 px minus a 168 px
            // offset gives 1752 px.
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, height - topViewOffset), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop() + topViewOffset;
        // The header's bottom edge sits at the pull offset, so at offset 0 it lies just above the
        // content start, and at offset equal to its height it is fully shown.
        header.layout(left, top + offset - header.getMeasuredHeight(), left + header.getMeasuredWidth(), top + offset);
        if (content != null) {
            // Content moves down by the pull distance; its bottom then extends past the layout and
            // is clipped.
            content.layout(left, top + offset, left + content.getMeasuredWidth(), top + offset + content.getMeasuredHeight());
        }
    }
}
