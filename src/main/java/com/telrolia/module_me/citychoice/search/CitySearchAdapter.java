/*
 * Shows searched cities as one text row each and reports a tapped row through CityClickListener.
 * setCities swaps the data and redraws the whole list. The framework's create and bind callbacks
 * hand off to public helpers that inflate the row layout and fill it.
 */
package com.telrolia.module_me.citychoice.search;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrolia.module_me.R;
import com.telrolia.module_me.api.bean.CityResult;

import java.util.List;

/**
 * Description:搜索城市的adapter
 */
public class CitySearchAdapter extends RecyclerView.Adapter {
    /**
     * Null until setCities is first called; getItemCount treats null as an empty list, so binding
     * never runs before data exists.
     */
    private List<CityResult.HeWeather6Bean.BasicBean> cities;
    private CityClickListener clickListener;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createCityViewHolder(parent, viewType);
    }

    public void setClickListener(CityClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever builds CityViewHolder.
        bindCityViewHolder((CityViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return cities == null ? 0 : cities.size();
    }

    public void setCities(List<CityResult.HeWeather6Bean.BasicBean> cities) {
        // Keeps the caller's list object rather than a copy, and notifyDataSetChanged rebinds
        // every row because the new list is not compared with the old one.
        this.cities = cities;
        notifyDataSetChanged();
    }

    @NonNull
    public CityViewHolder createCityViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CityViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.me_item_search_city, parent, false));
    }

    public void bindCityViewHolder(@NonNull CityViewHolder holder, int position) {
        final CityResult.HeWeather6Bean.BasicBean city = cities.get(position);
        // Joins three fields with a full-width comma, e.g. location "A", parent city "B", admin
        // area "C" shows as "A，B，C".
        holder.cityText.setText(city.getLocation() + "，" + city.getParent_city() + "，" + city.getAdmin_area());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after binding still receives
                // clicks, and with no listener a tap does nothing.
                if (clickListener != null) {
                    clickListener.onCityClick(city);
                }
            }
        });
    }

    class CityViewHolder extends RecyclerView.ViewHolder {
        TextView cityText;

        public CityViewHolder(@NonNull View itemView) {
            super(itemView);

            cityText = (TextView) itemView.findViewById(R.id.tvCity);
        }
    }

    interface CityClickListener {
        void onCityClick(CityResult.HeWeather6Bean.BasicBean city);
    }
}
