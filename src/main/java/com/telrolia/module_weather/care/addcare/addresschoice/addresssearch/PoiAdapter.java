/*
 * Shows search hits as rows of name and address, colours each character of a name that also occurs
 * in the search keyword, and reports a tapped row to the registered listener. setPois replaces the
 * list and the keyword together. getItemCount treats a missing list as empty.
 */
package com.telrolia.module_weather.care.addcare.addresschoice.addresssearch;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.telrolia.module_weather.R;

import java.util.List;

public class PoiAdapter extends RecyclerView.Adapter {

    private List<PoiItem> poiList;
    private String keyword;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPoiHolder((PoiViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPoiHolder(parent, viewType);
    }

    public void setPois(List<PoiItem> poiList, String keyword) {
        this.poiList = poiList;
        notifyDataSetChanged();
        this.keyword = keyword;
    }

    public void setOnPoiClickListener(OnPoiClickListener listener) {
        poiClickListener = listener;
    }

    interface OnPoiClickListener {
        void onPoiClick(PoiItem poi);
    }

    private OnPoiClickListener poiClickListener;

    public PoiViewHolder createPoiHolder(ViewGroup parent, int viewType) {
        return new PoiViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.weather_item_poi, parent, false));
    }

    public void bindPoiHolder(PoiViewHolder holder, int position) {

        // The item is captured final, so the click listener reports the row it was bound with.
        final PoiItem item = poiList.get(position);
        // 搜索结果中，关键字位置添加标记
        holder.nameView.setText(Html.fromHtml(highlightKeyword(keyword, item.getTitle())));
        holder.addressView.setText(item.getProvinceName() + item.getCityName() + item.getBusinessArea() + item.getSnippet());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before any listener is set do nothing.
                if (poiClickListener != null) {
                    poiClickListener.onPoiClick(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return poiList == null ? 0 : poiList.size();
    }


    /**
     * 给字符串中关键字着色
     *
     * @param key    关键字
     * @param source 原来的字符串
     */
    private String highlightKeyword(String key, String source) {

        // A null or empty key, as before the first setPois, leaves the title as plain text.
        if (TextUtils.isEmpty(key)) {
            return source;
        }

        // Matches character by character, not as a substring: every character of source found
        // anywhere in key gets its own font tag. For key "ab" and source "cab", the output is c,
        // then a tagged, then b tagged. Html.fromHtml later turns the tags into colour spans.
        StringBuilder out = new StringBuilder();
        int length = source.length();
        for (int i = 0; i < length; i++) {
            char sourceChar = source.charAt(i);
            if (key.indexOf(sourceChar) >= 0) {
                out.append("<font color=\"#1D82DE\">").append(sourceChar).append("</font>");
            } else {
                out.append(sourceChar);
            }
        }

        return out.toString();
    }

    /**
     * Keeps the row's two text views, so binding doesn't look them up again.
     */
    class PoiViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView addressView;

        public PoiViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tvPoiName);
            addressView = (TextView) itemView.findViewById(R.id.tvPoiAddr);
        }
    }

}
