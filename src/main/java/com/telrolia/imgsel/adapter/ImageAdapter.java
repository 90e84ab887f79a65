/*
 * Shows a grid of image thumbnails, each with a check toggle, and keeps the list of currently
 * selected images. Tapping a thumbnail asks the listener to open it large. Tapping the check adds
 * or removes the image, refuses once config.maxCount is reached, and reports each change through
 * OnImageSelectListener. Images are matched by path, so a selected Image and a listed Image count
 * as the same even when they are different objects, and setImages leaves the selected list alone,
 * so switching folders keeps the selection.
 */
package com.telrolia.imgsel.adapter;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telrolia.imgsel.ImageConfig;
import com.telrolia.imgsel.ImageSelector;
import com.telrolia.imgsel.R;
import com.telrolia.imgsel.bean.Image;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static int imageViewType = 1;
    private static int cameraViewType;

    private OnImageSelectListener listener;
    /**
     * Shared by reference: getSelectedImages returns this same list, and onSelectionChanged hands
     * it out too.
     */
    private List<Image> selectedImages = new ArrayList<>();
    private ImageConfig config;
    private List<Image> images = new ArrayList<>();

    public void setSelectedImages(List<Image> images) {
        selectedImages = images == null ? new ArrayList<Image>() : images;
    }

    public void setConfig(ImageConfig config) {
        this.config = config == null ? new ImageConfig.Builder().build() : config;
    }

    public List<Image> getSelectedImages() {
        return selectedImages;
    }

    public List<Image> getImages() {
        return images;
    }

    public void setImages(List<Image> options) {
        this.images = options == null ? new ArrayList<Image>() : options;
        notifyDataSetChanged();
    }

    public void setOnImageSelectListener(OnImageSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.imgsel_item_image, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ImageViewHolder viewHolder = (ImageViewHolder) holder;
        // position and image are captured final so each click listener reports the row it was
        // bound for.
        final Image image = images.get(position);

        // 展示图片
        ImageSelector.getInstance().displayImage(holder.itemView.getContext(), image.path, viewHolder.thumb);

        // 查看大图
        viewHolder.thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onImageClick(image, position);
                }
            }
        });

        // 设置选中状态
        if (containsImage(selectedImages, image)) {
            viewHolder.checkView.setImageResource(R.mipmap.imgsel_checked);
            // Selected thumbnails get a darker overlay (alpha 130 of 255) than unselected ones
            // (alpha 50).
            viewHolder.thumb.setColorFilter(Color.argb(130, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
        } else {
            viewHolder.checkView.setImageResource(R.mipmap.imgsel_uncheck);
            viewHolder.thumb.setColorFilter(Color.argb(50, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
        }

        // 点击选择按钮
        viewHolder.checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (containsImage(selectedImages, image)) {
                    viewHolder.checkView.setImageResource(R.mipmap.imgsel_uncheck);
                    viewHolder.thumb.setColorFilter(Color.argb(50, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
                    removeImage(selectedImages, image);
                } else {
                    // With maxCount 9 and 9 already selected, a tenth tap only calls
                    // onReachMax(9); the icon and list stay unchanged and no selection change is
                    // reported.
                    if (selectedImages.size() >= config.maxCount) {
                        if (listener != null) {
                            listener.onReachMax(config.maxCount);
                        }
                        return;
                    }
                    viewHolder.checkView.setImageResource(R.mipmap.imgsel_checked);
                    viewHolder.thumb.setColorFilter(Color.argb(130, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
                    selectedImages.add(image);
                }
                // Reached after both add and remove, so the listener sees the list already
                // updated.
                if (listener != null) {
                    listener.onSelectionChanged(selectedImages, image);
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return imageViewType;
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView thumb, checkView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.imgThumb);
            checkView = itemView.findViewById(R.id.imgCheck);
        }
    }

    /**
     * Compares by path, which lets images rebuilt from bare paths, as the fragment does for
     * preselected paths, show as checked.
     */
    private boolean containsImage(List<Image> options, Image image) {
        for (Image item : options) {
            if (image.path.equals(item.path)) {
                return true;
            }
        }
        return false;
    }

    private void removeImage(List<Image> options, Image image) {
        // The loop stops at the first match, so a path listed twice loses only one entry, and the
        // cached length is never read after the removal shifts the list.
        for (int i = 0, len = options.size(); i < len; i++) {
            if (options.get(i).path.equals(image.path)) {
                options.remove(i);
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Creates a default config if none was set, so the check click handler can read
        // config.maxCount even when setConfig was never called.
        if (config == null) {
            config = new ImageConfig.Builder().build();
        }
        return images.size();
    }

    public interface OnImageSelectListener {

        /**
         * 图片选择状态变化
         *
         * @param selectedImages 已选择图片
         * @param changedImage   本次更改选择的图片
         */
        void onSelectionChanged(List<Image> selectedImages, Image changedImage);

        /**
         * 超过最大的图片选择上限
         *
         * @param maxCount 最大的选取数量
         */
        void onReachMax(int maxCount);

        /**
         * 点击图片查看大图
         *
         * @param image 图片
         * @param index 图片下标
         */
        void onImageClick(Image image, int index);
    }


}
