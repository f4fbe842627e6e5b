/*
 * Spacing strategy for LinearLayoutManager lists. getItemOffsets gives every item a leading gap
 * along the scroll axis and gaps on both cross sides, and adds a trailing gap only to the last
 * adapter item, so n items get n+1 gaps along the axis. onDraw fills the gap after each attached
 * child except the last one with the divider, across the full cross axis minus the side inset.
 */
package com.privinor.park.widget.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表控件 间隔线
 */

public class LinearItemDecoration extends DividerBase {


    public LinearItemDecoration(int spaceWidth, int spaceHeight, int color) {
        super(spaceWidth, spaceHeight, color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        if (layoutManager.getOrientation() == LinearLayoutManager.VERTICAL) {//垂直布局
            // getItemCount is the adapter count, so the trailing gap goes to the last data item,
            // not to the last visible child.
            int count = layoutManager.getItemCount();
            if (parent.getChildAdapterPosition(view) == count - 1) {
                outRect.bottom = spaceHeight;
            }
            outRect.top = spaceHeight;
            outRect.right = spaceWidth;
            outRect.left = spaceWidth;
        } else {
            int count = layoutManager.getItemCount();
            if (parent.getChildAdapterPosition(view) == count - 1) {
                outRect.right = spaceWidth;
            }
            outRect.top = spaceHeight;
            outRect.left = spaceWidth;
            outRect.bottom = spaceHeight;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();

        if (divider == null || layoutManager.getChildCount() == 0)
            return;
        int left, top, right, bottom;
        int itemCount = parent.getChildCount();
        if (layoutManager.getOrientation() == LinearLayoutManager.VERTICAL) {
            // The loop stops before the last attached child: with 5 children, lines are drawn
            // below children 0 to 3.
            for (int i = 0; i < itemCount - 1; i++) {
                View child = parent.getChildAt(i);
                // The integer division runs before the float conversion: a top gap of 20 and a
                // spaceHeight of 8 give (20+1-8)/2 = 6, so the line starts 6px below the child.
                float verticalOffset = (layoutManager.getTopDecorationHeight(child) + 1 - spaceHeight) / 2;
                left = layoutManager.getLeftDecorationWidth(child);
                // Both ends are inset by the left decoration width, which matches the item's edges
                // because items get equal left and right gaps.
                right = parent.getWidth() - layoutManager.getLeftDecorationWidth(child);
                top = (int) (child.getBottom() + verticalOffset);
                bottom = top + spaceHeight;
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);

            }
        } else {
            for (int i = 0; i < itemCount - 1; i++) {
                View child = parent.getChildAt(i);
                float horizontalOffset = (layoutManager.getLeftDecorationWidth(child) + 1 - spaceWidth) / 2;
                left = (int) (child.getRight() + horizontalOffset);
                right = left + spaceWidth;
                top = layoutManager.getTopDecorationHeight(child);
                bottom = parent.getHeight() - layoutManager.getTopDecorationHeight(child);
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }

}
