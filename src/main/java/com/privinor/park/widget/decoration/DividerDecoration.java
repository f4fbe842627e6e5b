/*
 * Item decoration that creates a layout-specific DividerBase on first use and forwards offset and
 * draw calls to it. GridLayoutManager is tested first because it extends LinearLayoutManager.
 * Staggered grids get their own strategy, and every other manager falls to the linear one. The
 * strategy is cached, so a layout manager set later keeps the first choice.
 */
package com.privinor.park.widget.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * RecyclerView 间隔线
 **/

public class DividerDecoration extends RecyclerView.ItemDecoration {

    private int spaceWidth;
    private int spaceHeight;
    private int color;
    private DividerBase decoration;

    public DividerDecoration(int width, int height) {
        spaceWidth = width;
        spaceHeight = height;
    }

    private DividerBase chooseDecoration(RecyclerView.LayoutManager layoutManager) {
        DividerBase decoration;
        if (layoutManager instanceof GridLayoutManager) {
            decoration = new GridItemDecoration(spaceWidth, spaceHeight, color);
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            decoration = new StaggeredItemDecoration(spaceWidth, spaceHeight, color);
        } else {
            decoration = new LinearItemDecoration(spaceWidth, spaceHeight, color);
        }
        return decoration;
    }

    /**
     * The two-argument constructor leaves color at 0, which gives spacing with no drawn line.
     */
    public DividerDecoration(int spaceWidth, int spaceHeight, int color) {
        this(spaceWidth, spaceHeight);
        this.color = color;
    }

    /**
     * 控制边界大小
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        // The strategy is created lazily because the layout manager is only reachable through
        // parent at call time.
        if (decoration == null)
            decoration = chooseDecoration(parent.getLayoutManager());
        decoration.getItemOffsets(outRect, view, parent, state);
    }

    /**
     * 控制分割线样式
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (decoration == null)
            decoration = chooseDecoration(parent.getLayoutManager());
        decoration.onDraw(c, parent, state);
        super.onDraw(c, parent, state);
    }

}
