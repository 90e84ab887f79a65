/*
 * Supplies one zoomable PhotoView per image URL to a ViewPager. instantiateItem builds the view,
 * wires tap and long-press to the listener, starts an ImageLoader request and adds the view to the
 * container. The view itself is the page key, so isViewFromObject compares identity and
 * destroyItem removes it. Images taller than 2000 pixels are shown directly and aligned to the
 * top, while shorter ones are loaded again straight into the view.
 */
package com.telrolia.t7sobase.preview;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.telrolia.t7sobase.image.ImageLoader;
import com.telrolia.widget.image.PhotoView;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览adapter
 */
public class ImageViewPagerAdapter extends PagerAdapter {
  private List<String> images;
  private OnImageActionListener listener;

  public interface OnImageActionListener {
    void onImageClick(String url);

    void onImageLongClick(String url);
  }


  public ImageViewPagerAdapter(List<String> images, OnImageActionListener listener) {
    // A null list becomes empty, so getCount returns 0 instead of failing.
    this.images = null == images ? new ArrayList<>() : images;
    this.listener = listener;
  }

  @Override
  public int getCount() {
    return this.images.size();
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }

  @Override
  public Object instantiateItem(ViewGroup container, final int position) {
    final PhotoView view = new PhotoView(container.getContext());
    view.setAdjustViewBounds(true);
    view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    view.enable();
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (null != listener) {
          // position is captured when the page is built, so each page reports its own URL.
          listener.onImageClick(images.get(position));
        }

      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View view) {
        if (null != listener) {
          listener.onImageLongClick(images.get(position));
        }
        // Returning true consumes the long press, so no tap is reported after it.
        return true;
      }
    });

    ImageLoader.with(view)
      .load(images.get(position))
      .dontTransform()
      .diskCacheStrategy(DiskCacheStrategy.RESOURCE) // 设置缓存
      .into(new SimpleTarget<Drawable>(Integer.MIN_VALUE, Integer.MIN_VALUE) {
        @Override
        public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {

          // For example, an image with intrinsic height 3500 keeps its original pixels and starts
          // at the top. One of height 1500 goes through a second request that Glide sizes to the
          // view.
          if (drawable.getIntrinsicHeight() > 2000) {
            view.setScaleType(ImageView.ScaleType.FIT_START);
            view.setImageDrawable(drawable);
          } else {
            ImageLoader.with(view)
              .load(images.get(position))
              .dontAnimate()
              .into(view);
          }
        }
      });
    container.addView(view);
    return view;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView((View) object);
  }
}
