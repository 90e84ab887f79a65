/*
 * RecyclerView adapter for one category's services. Each cell shows a title, a cover image loaded
 * with Glide and an optional tag label. A tap on a cell is passed on to an optional listener,
 * which the fragment sets to open the service. All cells share one view type, which lets the
 * fragment share a recycled view pool across grids.
 */
package com.telrolia.module_professional.entry;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telrolia.module_professional.R;
import com.telrolia.module_professional.api.bean.ProfessionalServices;

import java.util.List;

public class ServicesAdapter extends RecyclerView.Adapter {

  /**
   * Used as given and may be null; getItemCount treats null as an empty list.
   */
  private List<ProfessionalServices.DataBean.ListBean> items;
  private OnServiceClickListener listener;

  public ServicesAdapter(List<ProfessionalServices.DataBean.ListBean> items) {
    this.items = items;
  }

  public void setOnServiceClickListener(OnServiceClickListener listener) {
    this.listener = listener;
  }

  @NonNull @Override public ServiceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new ServiceViewHolder(
        LayoutInflater.from(parent.getContext()).inflate(R.layout.professional_item_servicesitem, parent, false));
  }

  @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
    // The item is captured as final so the click handler reports the item bound at this point.
    final ProfessionalServices.DataBean.ListBean item = items.get(position);
    ServiceViewHolder serviceViewHolder = (ServiceViewHolder) holder;
    serviceViewHolder.title.setText(item.getTitle());
    Glide.with(serviceViewHolder.itemView).load(item.getCover()).into(serviceViewHolder.icon);
    //点击监听
    serviceViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
      // The click listener is set on every bind, so a recycled cell always reports its current
      // item.
      @Override public void onClick(View v) {
        // Clicks before setOnServiceClickListener, or with no listener, do nothing.
        if (listener != null) {
          listener.onServiceClick(item);
        }
      }
    });
    // Cells are reused, so the tag's visibility is set in both branches; otherwise an empty tag
    // could show a previous item's label.
    if (TextUtils.isEmpty(item.getTag())) {
      serviceViewHolder.tag.setVisibility(View.GONE);
    } else {
      serviceViewHolder.tag.setVisibility(View.VISIBLE);
      serviceViewHolder.tag.setText(item.getTag());
    }
  }

  @Override public int getItemCount() {
    // A null list counts as zero items, so no bind ever reads from it.
    return items == null ? 0 : items.size();
  }

  class ServiceViewHolder extends RecyclerView.ViewHolder {

    TextView title;
    ImageView icon;
    TextView tag;

    public ServiceViewHolder(View itemView) {
      super(itemView);
      title = itemView.findViewById(R.id.tvMenuName);
      icon = itemView.findViewById(R.id.imgMenuIcon);
      tag = itemView.findViewById(R.id.tvTag);
      // The tag gets the mini padding on its left and right only, set once per holder rather than
      // on each bind.
      int tagHorizontalPadding = itemView.getResources()
          .getDimensionPixelSize(R.dimen.base_common_paddding_mini);
      tag.setPadding(tagHorizontalPadding, 0, tagHorizontalPadding, 0);
    }
  }

  public interface OnServiceClickListener {
    /**
     * Called with the tapped service's list entry, which holds its title, cover, tag and path.
     */
    void onServiceClick(ProfessionalServices.DataBean.ListBean listBean);
  }
}
