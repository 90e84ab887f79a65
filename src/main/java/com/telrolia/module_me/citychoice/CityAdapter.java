/*
 * Feeds a RecyclerView from one list of city beans, where each bean's showType picks its row: 0, 1
 * and 2 are the location, history and hot-city titles, and any other value is a city cell.
 * setCities replaces the list and appendCities grows it. removeSearchHistory strips history rows,
 * and updateLocation patches the locating row in place. Each of these sends the matching change
 * notification. Clicks on city cells and on the history title's clear button go to the one
 * listener, if one is set.
 */
package com.telrolia.module_me.citychoice;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrolia.module_me.R;
import com.telrolia.module_me.api.bean.CityResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CityAdapter extends RecyclerView.Adapter {
    /**
     * Row model for the whole grid, titles included. It is the same list object handed to
     * setCities, so appends and removals change the caller's list too.
     */
    private List<CityResult.HeWeather6Bean.BasicBean> cities;

    private CityAdapterListener listener;

    public void setListener(CityAdapterListener listener) {
        this.listener = listener;
    }

    public void setCities(List<CityResult.HeWeather6Bean.BasicBean> cities) {
        this.cities = cities;
        notifyDataSetChanged();
    }

    /**
     * Null or empty input returns early, so no empty insert is ever announced. Example: with 7
     * rows present and 50 appended, the insert is reported for positions 7 to 56.
     */
    public void appendCities(List<CityResult.HeWeather6Bean.BasicBean> cities) {
        if (cities == null || cities.size() == 0) {
            return;
        }
        if (this.cities == null) {
            this.cities = new ArrayList<>();
        }
        int startCount = this.cities.size();
        this.cities.addAll(cities);
        notifyItemRangeInserted(startCount, cities.size());
    }

    /**
     * Removes the history title (showType 1) and every bean flagged as search history. The
     * locating row and the last-chosen row carry neither mark, so they stay.
     */
    public void removeSearchHistory() {
        if (cities == null) {
            return;
        }
        Iterator<CityResult.HeWeather6Bean.BasicBean> iterator = cities.iterator();
        while (iterator.hasNext()) {
            CityResult.HeWeather6Bean.BasicBean next = iterator.next();
            if (next.getShowType() == 1 || next.isSearchHistory()) {
                iterator.remove();
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Copies the resolved city onto the first row marked as the locating row and refreshes only
     * that position. A null location, a blank cid or a missing list leaves the grid unchanged.
     */
    public void updateLocation(CityResult.HeWeather6Bean.BasicBean location) {
        if (location == null || TextUtils.isEmpty(location.getCid()) || cities == null) {
            return;
        }

        for (int position = 0; position < cities.size(); position++) {
            CityResult.HeWeather6Bean.BasicBean item = cities.get(position);
            if (item.isLocate()) {
                item.setLat(location.getLat());
                item.setLon(location.getLon());
                item.setCid(location.getCid());
                item.setShowType(4);
                item.setLocation(location.getLocation());
                item.setParent_city(location.getParent_city());
                item.setAdmin_area(location.getAdmin_area());
                item.setLocate(true);
                notifyItemChanged(position);
                break;
            }
        }
    }

    /**
     * Types 0, 1 and 2 get their own title layouts, and every other type falls through to the city
     * cell. This must stay in step with the type checks in onBindViewHolder and in the activity's
     * span lookup.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 0) {
            holder = new LocationTitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.me_item_city_choice_location_title, parent, false));
        } else if (viewType == 1) {
            holder = new HistoryTitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.me_item_city_choice_search_history_title, parent, false));
        } else if (viewType == 2) {
            holder = new HotTitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.me_item_city_choice_hot_city_title, parent, false));
        } else {
            holder = new CityViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.me_item_city_choice_city, parent, false));
        }

        return holder;
    }

    /**
     * Only the history title and type-4 city cells need binding; the location and hot titles are
     * static layouts.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final CityResult.HeWeather6Bean.BasicBean city = cities.get(position);
        int type = getItemViewType(position);
        if (type == 1) {
            bindHistoryTitle(holder, city);
        } else if (type == 4) {
            bindCityItem(holder, city);
        }
    }

    /**
     * The locate icon marks the device-location row, and the highlighted background marks the city
     * chosen last time.
     */
    private void bindCityItem(RecyclerView.ViewHolder holder, CityResult.HeWeather6Bean.BasicBean city) {
        CityViewHolder cityViewHolder = (CityViewHolder) holder;
        if (city.isLocate()) {
            cityViewHolder.locateIcon.setVisibility(View.VISIBLE);
        } else {
            cityViewHolder.locateIcon.setVisibility(View.GONE);
        }
        cityViewHolder.cityName.setText(city.getLocation());
        if (city.isLastChoiced()) {
            cityViewHolder.itemView.setBackground(ContextCompat.getDrawable(cityViewHolder.itemView.getContext(), R.mipmap.me_city_selected_bg));
        } else {
            cityViewHolder.itemView.setBackground(ContextCompat.getDrawable(cityViewHolder.itemView.getContext(), R.drawable.base_background_white_stroke_gray_1_radius_3));
        }
        cityViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While the locating row still has no cid (it still shows the placeholder), clicks
                // on it are ignored. Once updateLocation fills in a cid, the row becomes
                // selectable.
                if (city.isLocate() && TextUtils.isEmpty(city.getCid())) {
                    return;
                }
                if (listener != null) {
                    listener.onCityClick(city);
                }
            }
        });
    }

    private void bindHistoryTitle(RecyclerView.ViewHolder holder, CityResult.HeWeather6Bean.BasicBean city) {
        HistoryTitleViewHolder historyTitleViewHolder = (HistoryTitleViewHolder) holder;
        historyTitleViewHolder.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClearHistory();
                }
            }
        });
    }

    /**
     * The view type is read straight from the bean's showType, so the caller building the list
     * decides every row's layout.
     */
    @Override
    public int getItemViewType(int position) {
        return cities.get(position).getShowType();
    }

    @Override
    public int getItemCount() {
        return cities == null ? 0 : cities.size();
    }

    class LocationTitleViewHolder extends RecyclerView.ViewHolder {

        public LocationTitleViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    class HistoryTitleViewHolder extends RecyclerView.ViewHolder {
        TextView clearButton;

        public HistoryTitleViewHolder(@NonNull View itemView) {
            super(itemView);
            clearButton = (TextView) itemView.findViewById(R.id.tvClearHistory);
        }
    }

    class HotTitleViewHolder extends RecyclerView.ViewHolder {

        public HotTitleViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    class CityViewHolder extends RecyclerView.ViewHolder {
        TextView cityName;
        ImageView locateIcon;

        public CityViewHolder(@NonNull View itemView) {
            super(itemView);
            cityName = (TextView) itemView.findViewById(R.id.tvCity);
            locateIcon = (ImageView) itemView.findViewById(R.id.imgLocate);
        }
    }

    interface CityAdapterListener {
        void onClearHistory();

        void onCityClick(CityResult.HeWeather6Bean.BasicBean choiceCity);
    }
}
