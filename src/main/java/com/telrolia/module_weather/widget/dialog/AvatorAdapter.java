/*
 * Grid adapter that shows drawable resource ids as circle-cropped avatars and reports taps to an
 * OnAvatorSelectedListener. setData supplies the ids and a page index. On page 0 the first cell
 * acts as an add button. Any other tap saves the image the cell currently shows into a timestamped
 * cache file and hands that file to the listener.
 */
package com.telrolia.module_weather.widget.dialog;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.telrolia.module_weather.R;
import com.telrolia.t7sobase.image.ImageLoader;
import com.telrolia.util.BitmapUtils;
import com.telrolia.util.FileCacheUtils;
import com.telrolia.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * description：头像列表适配器
 */

public class AvatorAdapter extends RecyclerView.Adapter {

    /**
     * Drawable resource ids, one per cell; null until setData is called, which makes getItemCount
     * return 0.
     */
    private List<Integer> avators;
    /**
     * Receives the index argument from AvatorFragment; only the value 0, combined with position 0,
     * marks the add cell.
     */
    private int selectedIndex = -1;
    private OnAvatorSelectedListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AvatorHolder itemHolder = (AvatorHolder) holder;
        bindItem(itemHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }


    /**
     * 添加数据
     *
     * @param avator 列表
     * @param index  所在index
     */
    public void setData(List<Integer> avator, int index) {
        // Stored as given with no notify call, so it must be set before the adapter is attached,
        // as AvatorFragment does.
        this.avators = avator;
        this.selectedIndex = index;
    }

    /**
     * 添加监听器
     */
    public void setListener(OnAvatorSelectedListener listener) {
        this.listener = listener;
    }


    /**
     * 创建ViewHolder
     */
    public AvatorHolder createItemHolder(ViewGroup parent, int viewType) {
        return new AvatorHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.weather_item_avator, parent, false));
    }

    /**
     * 绑定数据
     */
    public void bindItem(final AvatorHolder holder, final int position) {
        // Each cell is a square one third of the dp_280 dimension; for example, 840px gives 280px
        // per side.
        holder.avatorImage.getLayoutParams().height = holder.avatorImage.getResources().getDimensionPixelSize(R.dimen.dp_280) / 3;
        holder.avatorImage.getLayoutParams().width = holder.avatorImage.getLayoutParams().height;
        RequestOptions options = RequestOptions.circleCropTransform();
        // Glide loads the resource id and applies the circle crop transform.
        ImageLoader.with(holder.itemView)
                .load(avators.get(position))
                .apply(options)
                .centerCrop()
                .into(holder.avatorImage);
        holder.avatorImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until a listener has been set.
                if (listener == null) {
                    return;
                }
                // 第一页的第一个是添加按钮
                if (selectedIndex == 0 && position == 0) {
                    listener.onAddClicked();
                } else {
                    //复制到指定路径下
                    File file = new File(FileCacheUtils.getCacheDir(v.getContext()), "/avator/" + System.currentTimeMillis() + ".jpg");
                    try {
                        // Saves the drawable currently shown in the view. The listener is called
                        // only after the write succeeds; an IOException is printed and the tap has
                        // no further effect.
                        FileUtils.writeToFile(BitmapUtils.getInstance().drawableToStream(holder.avatorImage.getDrawable()), file);
                        listener.onAvatorSelected(file);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return avators == null ? 0 : avators.size();
    }


    class AvatorHolder extends RecyclerView.ViewHolder {

        ImageView avatorImage;

        public AvatorHolder(View itemView) {
            super(itemView);
            avatorImage = (ImageView) itemView.findViewById(R.id.imgAvator);
        }
    }

    /**
     * 头像监听器
     */
    interface OnAvatorSelectedListener {

        /**
         * Called for the first cell of page 0.
         */
        void onAddClicked();

        /**
         * Receives the cache file holding the tapped avatar's image.
         */
        void onAvatorSelected(File file);
    }
}
