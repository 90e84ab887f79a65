/*
 * Shows either a single video player or a set of images, sized from dimension resources.
 * setImageList and setVideo clear the old children, write this view's own LayoutParams height and
 * add the new views. Both need the view to already have LayoutParams, since they write lp.height
 * directly. onLayout then places children by fixed rectangles, choosing the shape from the child
 * count and from whether the first child is the video player. Image taps go to the registered
 * listener with type 0, the tapped index and the whole URL list.
 */
package com.telrolia.topic.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.telrolia.t7sobase.image.ImageLoader;
import com.telrolia.t7sobase.init.AppContext;
import com.telrolia.topic.R;
import com.telrolia.widget.image.PressedImageView;

import java.util.List;

/**
 * 图片和视频显示布局
 */
public class MediaShowLayout extends ViewGroup {

    /**
     * Pixel defaults only; the constructor overwrites all four from dimen resources.
     */
    private int singleHeight = 280;
    private int gridItemHeight = 150;
    //水平间距
    private int horizontalSpacing = 6;
    //垂直间距
    private int verticalSpacing = 6;

    /**
     * Checked at tap time, so it may be set before or after images are added; taps do nothing
     * while it is null.
     */
    private OnMediaItemClickListener mItemClickListener;

    public void setOnMediaItemClickListener(OnMediaItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public MediaShowLayout(Context context) {
        this(context, null);
    }

    public MediaShowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaShowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        horizontalSpacing = context.getResources().getDimensionPixelSize(R.dimen.dp_4);
        verticalSpacing = context.getResources().getDimensionPixelSize(R.dimen.dp_4);
        singleHeight = context.getResources().getDimensionPixelSize(R.dimen.dp_170);
        gridItemHeight = context.getResources().getDimensionPixelSize(R.dimen.dp_100);
    }


    public void setImageList(final List<String> imageList) {
        // Drops the previous images or video without requesting a layout; height goes to 0 first
        // so a null or empty list collapses the view.
        removeAllViewsInLayout();
        LayoutParams lp = getLayoutParams();
        lp.height = 0;
        if (imageList == null || imageList.size() == 0) {
            return;
        }

        if (imageList.size() == 1) {
            lp.height = singleHeight;
            addImageItem(imageList.get(0), 0, imageList);
        } else {
            // Rows of three, rounded up: 5 images give 4/3+1 = 2 rows, 9 give 8/3+1 = 3.
            int line = (imageList.size() - 1) / 3 + 1;
            lp.height = line * gridItemHeight;

            for (int i = 0; i < imageList.size(); i++) {
                addImageItem(imageList.get(i), i, imageList);
            }
        }
    }

    /**
     * The click listener captures position, and passes the full list so the receiver sees every
     * image, not just the tapped one.
     */
    private void addImageItem(String imageUrl, int position, final List<String> imageList) {
        final PressedImageView imageView = new PressedImageView(getContext());
        imageView.setClickable(true);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(0, position, imageList);
                }
            }
        });
        ImageLoader.with(MediaShowLayout.this).load(imageUrl).placeholder(R.mipmap.base_placeholder).centerCrop().into(imageView);
    }

    public void setVideo(String url, String ImageUrl, String title) {
        removeAllViewsInLayout();
        LayoutParams lp = getLayoutParams();
        lp.height = 0;
        if (TextUtils.isEmpty(url)) {
            return;
        }


        lp.height = singleHeight;
        final JzvdStd jzvdStd = new JzvdStd(getContext());
        // The player is given the video cache's proxy URL rather than the raw URL.
        String proxyUrl = AppContext.getVideoCache().getProxyUrl(url);
        jzvdStd.setUp(proxyUrl, title,
                Jzvd.SCREEN_WINDOW_NORMAL);
        addView(jzvdStd);
        // The cover image loads into the player's own thumbnail view.
        ImageLoader.with(this).load(ImageUrl).placeholder(R.mipmap.base_placeholder).centerCrop().into(jzvdStd.thumbImageView);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured size is taken straight from the specs; onLayout ignores the children's
        // measured sizes.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int childCount = getChildCount();
        if (childCount == 0) return;
        int parentWidth = getMeasuredWidth();
        View child = getChildAt(0);
        //视频
        if (child instanceof Jzvd) {
            // setVideo adds exactly one child, so a Jzvd first child means video mode: full width,
            // single height.
            child.layout(0, 0, parentWidth, singleHeight);
            return;
        }

        //图片
        if (childCount == 1) {
            final View view = getChildAt(0);
            // A lone image uses three quarters of the width.
            view.layout(0, 0, parentWidth * 3 / 4, singleHeight);
        } else if (childCount == 4) {
            // Four images form a 2x2 grid on two of three columns; with width 900 and spacing 8,
            // childWidth = 300-4 = 296 and the second column spans 304..600.
            int childWidth = (parentWidth) / 3 - horizontalSpacing / 2;
            final View child0 = getChildAt(0);
            child0.layout(0, 0, childWidth, gridItemHeight - verticalSpacing / 2);
            final View child1 = getChildAt(1);
            child1.layout(childWidth + horizontalSpacing, 0, childWidth * 2 + horizontalSpacing, gridItemHeight - verticalSpacing / 2);
            final View child2 = getChildAt(2);
            child2.layout(0, gridItemHeight + verticalSpacing / 2, childWidth, gridItemHeight * 2);
            final View child3 = getChildAt(3);
            child3.layout(childWidth + horizontalSpacing, gridItemHeight + verticalSpacing / 2, childWidth * 2 + horizontalSpacing, gridItemHeight * 2);
        } else {
            int eachWidth = (parentWidth) / 3;
            int childWidth = eachWidth - horizontalSpacing / 2;

            for (int i = 0; i < childCount; i++) {
                final View view = getChildAt(i);
                // Column is i%3 and row is i/3, so i=4 sits at left eachWidth, top gridItemHeight;
                // the half-spacing trim on the right and bottom makes the gaps.
                int childLeft = (i % 3) * eachWidth;
                int childTop = gridItemHeight * (i / 3);
                view.layout(childLeft, childTop, childLeft + childWidth, childTop + gridItemHeight - verticalSpacing / 2);
            }
        }
    }


    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children inflated from XML get margin-capable params.
        return new MarginLayoutParams(getContext(), attrs);
    }

    public interface OnMediaItemClickListener {
        void onItemClick(int type, int position, List<String> urlList);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }
}
