/*
 * Draws a divider after each list item in a RecyclerView, vertically or horizontally.
 * getItemOffsets reserves a gap the size of the drawable's intrinsic height or width after each
 * item that gets one, and onDraw paints the drawable into that same gap. Both call one check that
 * decides, by adapter position, which items get a divider. The drawable is loaded once in the
 * constructor and reused for every item.
 */
package com.telrolia.widget.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表分割线：divider 画在每项之后；showLast 为 false 时最后一项后面不画
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Its intrinsic height or width sets the gap, so a drawable without an intrinsic size reports
     * -1 and the sizes below follow that value.
     */
    private final Drawable divider;
    /**
     * Compared only with LinearLayoutManager.VERTICAL; every other value is treated as horizontal.
     */
    private final int orientation;
    private final boolean showLast;

    public DividerItemDecoration(Context context, int orientation, @DrawableRes int divider, boolean showLast) {
        this.divider = ContextCompat.getDrawable(context, divider);
        this.orientation = orientation;
        this.showLast = showLast;
    }

    /**
     * Shared by layout and drawing so the reserved gap and the painted divider always match.
     */
    private boolean hasDivider(View child, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(child);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // Views with no adapter position, such as an item being removed, get nothing. With 5 items
        // and showLast false, positions 0 to 3 get a divider and position 4 does not.
        return position != RecyclerView.NO_POSITION && (showLast || position < count - 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!hasDivider(view, parent)) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == LinearLayoutManager.VERTICAL) {
            // Space goes only below the item, so the first item has nothing above it.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            // Space goes only to the right of the item.
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) {
                continue;
            }
            if (orientation == LinearLayoutManager.VERTICAL) {
                // Spans the parent width inside its padding, starting at the item's bottom edge,
                // so it fills the gap reserved below the item.
                int top = child.getBottom();
                divider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + divider.getIntrinsicHeight());
            } else {
                int left = child.getRight();
                // Spans the parent height inside its padding, starting at the item's right edge.
                divider.setBounds(left, parent.getPaddingTop(), left + divider.getIntrinsicWidth(), parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(c);
        }
    }
}
