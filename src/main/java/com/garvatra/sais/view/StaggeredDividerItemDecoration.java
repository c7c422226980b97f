/*
 * Sets offsets for each card in a staggered grid: a bottom gap, plus left and right parts split by
 * column so the gaps between and beside columns all come out equal.
 */
package com.garvatra.sais.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.garvatra.sais.utils.DensityUtils;

/**
 * Even gaps (in dp) around the cards of a staggered grid with spanCount columns.
 */
public class StaggeredDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;
    private final int spanCount;

    public StaggeredDividerItemDecoration(Context context, int spacing, int spanCount) {
        // Converted from dp to pixels once, here.
        this.spacing = DensityUtils.dip2px(context, spacing);
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int column = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
        // Example with spacing 30 px and 3 columns: column 0 gets left 30 and right 10, column 1
        // gets 20 and 20, column 2 gets 10 and 30. Each gap between cards is then 30.
        outRect.left = spacing - column * spacing / spanCount;
        outRect.right = (column + 1) * spacing / spanCount;
        outRect.bottom = spacing;
    }
}
