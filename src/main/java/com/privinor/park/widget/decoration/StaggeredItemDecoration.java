/*
 * Spacing strategy for StaggeredGridLayoutManager. It uses the same gap rules as the regular grid
 * strategy, and its onDraw is empty, so only gaps appear.
 */
package com.privinor.park.widget.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 交错网格 间隔线
 */

public class StaggeredItemDecoration extends DividerBase {
    public StaggeredItemDecoration(int spaceWidth, int spaceHeight, int color) {
        super(spaceWidth, spaceHeight, color);
    }

    @Override
    void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) parent.getLayoutManager();
        int spanSize;
        int spanCount;
        int itemPosition;
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        itemPosition = parent.getChildAdapterPosition(view);
        spanCount = layoutManager.getSpanCount();
        // Staggered layouts have no span sizes, so a full-span item counts as spanCount wide. A
        // full-span item at position 0 with 2 spans gives 0+2-1 = 1, which is below 2, so it gets
        // the top gap.
        spanSize = layoutParams.isFullSpan() ? layoutManager.getSpanCount() : 1;
        if (layoutManager.getOrientation() == StaggeredGridLayoutManager.VERTICAL) {
            if (itemPosition + spanSize - 1 < spanCount) {// 上边缘
//                鉴于上下合并，控制第一排的时候，需要将顶部的间隔线
                outRect.top = spaceHeight;
            }
            //右边缘
            if (layoutParams.getSpanIndex() + spanSize == spanCount) {//右边缘
                outRect.right = spaceWidth;//水平方向
            }
            //下边缘
            outRect.bottom = spaceHeight;
            outRect.left = spaceWidth;
        } else {
            if (itemPosition + spanSize - 1 < spanCount) {//左边缘
                outRect.left = spaceWidth;
            }
            if (layoutParams.getSpanIndex() + spanSize == spanCount) {//底边缘
                outRect.bottom = spaceHeight;
            }
            outRect.right = spaceWidth;
            outRect.top = spaceHeight;
        }
    }

    /**
     * Draws nothing, even when a colour was passed, so only the spacing from getItemOffsets shows.
     */
    @Override
    void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    }
}
