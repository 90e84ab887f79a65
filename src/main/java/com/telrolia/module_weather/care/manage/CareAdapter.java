/*
 * Backs the care-person list: it holds a list of PersonCare.DataBean entries and binds each one to
 * a row showing a circle-cropped avatar and a nickname. Taps on a row's alter and delete views go
 * to a CareActionListener, along with that row's current layout position. setCares replaces the
 * whole list, removeCare shrinks it one item at a time, and the listener decides what each tap
 * does.
 */
package com.telrolia.module_weather.care.manage;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.telrolia.module_weather.R;
import com.telrolia.module_weather.api.bean.PersonCare;
import com.telrolia.t7sobase.image.ImageLoader;

import java.util.List;

public class CareAdapter extends RecyclerView.Adapter {

    /**
     * Null until setCares is called; getItemCount treats null as an empty list, but removeCare and
     * bindViewHolder expect it to be set.
     */
    private List<PersonCare.DataBean> cares;
    private CareActionListener listener;

    public void setListener(CareActionListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the caller's list object itself, so removeCare later changes that same list; every row
     * is then rebound.
     */
    public void setCares(List<PersonCare.DataBean> cares) {
        this.cares = cares;
        notifyDataSetChanged();
    }

    /**
     * Removes the entry and animates only that row away; position must be within the current list
     * or List.remove throws.
     */
    public void removeCare(int position) {
        cares.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((CareViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public CareViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so the RecyclerView attaches the
        // row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.weather_item_mycare, parent, false);
        return new CareViewHolder(view);
    }

    /**
     * The listener field is read at click time, so a listener set after binding still receives
     * taps.
     */
    public void bindViewHolder(final CareViewHolder holder, final int position) {
        final PersonCare.DataBean care = cares.get(position);
        ImageLoader.with(holder.itemView)
                .load(care.getIcon())
                .apply(RequestOptions.circleCropTransform())
                .into(holder.avatarView);
        holder.nickNameView.setText(care.getNickname());

        holder.alterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // getLayoutPosition is read at click time rather than using the bound
                    // position, so the index stays correct after rows above are removed; care is
                    // the entry captured when the row was bound.
                    listener.onCareAlter(care, holder.getLayoutPosition());
                }

            }
        });

        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCareDelete(care, holder.getLayoutPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return cares == null ? 0 : cares.size();
    }

    /**
     * Looks up the four row views once per inflated row, so binding only sets data.
     */
    class CareViewHolder extends RecyclerView.ViewHolder {

        ImageView avatarView;
        TextView nickNameView;
        TextView alterView;
        TextView deleteView;

        public CareViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.imgAvator);
            nickNameView = (TextView) itemView.findViewById(R.id.tvNickName);
            alterView = (TextView) itemView.findViewById(R.id.tvAlter);
            deleteView = (TextView) itemView.findViewById(R.id.tvDelete);
        }
    }

    interface CareActionListener {
        void onCareAlter(PersonCare.DataBean careData, int position);

        void onCareDelete(PersonCare.DataBean careData, int position);
    }

}
