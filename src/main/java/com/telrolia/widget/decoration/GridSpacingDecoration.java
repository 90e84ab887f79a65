/*
 * Adds spacing between grid cells in a RecyclerView, with nothing on the outer edges. Each cell's
 * left and right share of the gap is worked out from its column, so every gap between columns adds
 * up to the full spacing and all cells stay equal in width.
 */
package com.telrolia.widget.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格间距：列与列、行与行之间留 2dp
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public GridSpacingDecoration(Context context) {
        // 2 dp converted to pixels and rounded: at density 3 this is 6 px.
        spacing = Math.round(2 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Non-grid layout managers count as one column, so items get no side spacing and only a
        // gap above every item but the first.
        int spanCount = parent.getLayoutManager() instanceof GridLayoutManager
                ? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
        int position = parent.getChildAdapterPosition(view);
        // Assumes every item takes one span; items spanning several columns would get offsets for
        // the wrong column.
        int column = position % spanCount;
        // With 6 px and 3 columns, columns 0, 1 and 2 get left/right of 0/4, 2/2 and 4/0; each
        // inner gap is 4+2 = 6 px and the outer edges stay 0.
        outRect.left = column * spacing / spanCount;
        outRect.right = spacing - (column + 1) * spacing / spanCount;
        // Every row but the first gets the full gap above it.
        outRect.top = position >= spanCount ? spacing : 0;
    }
}
