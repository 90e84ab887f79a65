/*
 * Pager adapter that builds one PhotoView per image on demand, calls enable() on it, loads the
 * image's path through the ImageSelector singleton and reports taps to one listener. Each page
 * view is also the key object returned from instantiateItem, so isViewFromObject compares identity
 * and destroyItem removes that same view.
 */
package com.telrolia.imgsel.preview;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.telrolia.imgsel.ImageSelector;
import com.telrolia.imgsel.bean.Image;
import com.telrolia.widget.image.PhotoView;

import java.util.ArrayList;
import java.util.List;

public class ImageViewPagerAdapter extends PagerAdapter {

    private List<Image> images;
    private OnImageClickListener listener;


    public ImageViewPagerAdapter(List<Image> images, OnImageClickListener listener) {
        // A null list becomes an empty one, so getCount returns 0. A non-null list is kept by
        // reference, not copied.
        this.images = images == null ? new ArrayList<Image>() : images;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final PhotoView iv = new PhotoView(container.getContext());
        iv.setAdjustViewBounds(true);
        iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        iv.enable();
        // The handler captures the position and looks the image up only at tap time, passing
        // whichever image then sits at that index.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onImageClick(images.get(position));
                }
            }
        });
        ImageSelector.getInstance().displayImage(container.getContext(), images.get(position).path, iv);
        container.addView(iv);
        return iv;
    }


    public interface OnImageClickListener {
        /**
         * 图片显示区域点击：用于切换全屏显示
         */
        void onImageClick(Image image);
    }
}
