/*
 * Shows science coupes as rows with a title and a center-cropped cover image. It builds on
 * TopicListAdapter with load-more turned off, so the list is filled in one go. Row clicks go to
 * one optional listener, which CoupeFragment sets to itself to open the coupe's page.
 */
package com.telrolia.topic.coupe;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrolia.t7sobase.image.ImageLoader;
import com.telrolia.topic.R;
import com.telrolia.topic.api.bean.Coupe;
import com.telrolia.topic.list.TopicListAdapter;

public class CoupeAdapter extends TopicListAdapter<Coupe> {

  private CoupeAdapterListener listener;

  /**
   * Turns off the base adapter's load-more behaviour, since coupes arrive as one full list.
   */
  @Override
  protected boolean isLoadMoreEnabled() {
    return false;
  }

  @Override
  protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
    return new CoupeViewHolder(
        LayoutInflater.from(parent.getContext()).inflate(R.layout.topic_item_coupe, parent, false));
  }

  public void setListener(CoupeAdapterListener listener) {
    this.listener = listener;
  }

  /**
   * items is the base class list. Each bind sets a new click listener that captures this row's
   * coupe. The adapter listener is read at click time, so one set later still gets clicks, and a
   * null one makes clicks do nothing.
   */
  @Override
  protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
    final Coupe coupe = items.get(position);
    CoupeViewHolder viewHolder = (CoupeViewHolder) holder;
    viewHolder.titleView.setText(coupe.getTitle());
    ImageLoader.with(holder.itemView)
               .load(coupe.getCover())
               .placeholder(R.mipmap.base_placeholder)
               .centerCrop()
               .into(viewHolder.thumbView);
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (CoupeAdapter.this.listener != null) {
          CoupeAdapter.this.listener.onCoupeClick(coupe);
        }
      }
    });
  }

  /**
   * Looks up the title and thumbnail views once per inflated row, so each bind only sets content.
   */
  class CoupeViewHolder extends RecyclerView.ViewHolder {

    TextView titleView;
    ImageView thumbView;

    public CoupeViewHolder(View itemView) {
      super(itemView);
      titleView = itemView.findViewById(R.id.tvTitle);
      thumbView = itemView.findViewById(R.id.imgThumb);
    }

  }

  /**
   * Package-private, so only classes in this package, such as CoupeFragment, can receive clicks.
   */
  interface CoupeAdapterListener {
    void onCoupeClick(Coupe c);
  }

}
