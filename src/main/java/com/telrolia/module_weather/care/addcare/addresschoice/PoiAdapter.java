/*
 * Shows nearby places as rows with a name and an address and reports a tapped row to an
 * OnPoiClickListener. setPois swaps in a whole new list and redraws everything; a null list shows
 * no rows. Binding a row reads the place at that position and attaches a click handler that holds
 * that same place.
 */
package com.telrolia.module_weather.care.addcare.addresschoice;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.telrolia.module_weather.R;

import java.util.List;

public class PoiAdapter extends RecyclerView.Adapter {

    private List<PoiItem> poiList;
    private OnPoiClickListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPoiViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only PoiViewHolder instances are ever created here, so the cast always matches.
        bindPoiViewHolder((PoiViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return poiList == null ? 0 : poiList.size();
    }

    public void setPois(List<PoiItem> poiList) {
        // Holds the caller's list object itself, and redraws all rows.
        this.poiList = poiList;
        notifyDataSetChanged();
    }

    public void setOnPoiClickListener(OnPoiClickListener listener) {
        this.listener = listener;
    }

    interface OnPoiClickListener {
        void onPoiSelected(PoiItem poiItem);
    }

    public PoiViewHolder createPoiViewHolder(ViewGroup parent, int viewType) {
        return new PoiViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.weather_item_poi, parent, false));
    }

    public void bindPoiViewHolder(PoiViewHolder holder, int position) {
        final PoiItem poi = poiList.get(position);
        // The title is parsed as HTML rather than shown as raw text.
        holder.nameView.setText(Html.fromHtml(poi.getTitle()));
        holder.addrView.setText(poi.getProvinceName() + poi.getCityName() + poi.getBusinessArea() + poi.getSnippet());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing.
                if (listener != null) listener.onPoiSelected(poi);
            }
        });
    }

    class PoiViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView addrView;

        public PoiViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tvPoiName);
            addrView = (TextView) itemView.findViewById(R.id.tvPoiAddr);
        }
    }
}
