/*
 * Spacing strategy for GridLayoutManager. getItemOffsets gives every cell a leading gap and a gap
 * after it along the scroll axis. Only cells in the first row get the outer gap before them, and
 * only cells ending at the last span get the outer trailing gap, so neighbours share one gutter.
 * onDraw paints the divider into those gutters for attached children: one long line along the
 * first row's outer edge, and a line after each cell that does not end at the last span. The
 * horizontal branch mirrors the vertical one with the axes swapped.
 */
package com.privinor.park.widget.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridItemDecoration extends DividerBase {


    public GridItemDecoration(int spaceWidth, int spaceHeight, int color) {
        super(spaceWidth, spaceHeight, color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        int spanCount;
        int itemPosition;
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        itemPosition = parent.getChildAdapterPosition(view);
        spanCount = layoutManager.getSpanCount();
        if (layoutManager.getOrientation() == GridLayoutManager.VERTICAL) {
            // With 3 spans and span size 1, positions 0 to 2 give 0, 1 and 2, all below 3, so they
            // get the top gap. Position 3 gives 3 and gets none, and the row above's bottom gap
            // separates it.
            if (itemPosition + layoutParams.getSpanSize() - 1 < spanCount) {// 上边缘
//                鉴于上下合并，控制第一排的时候，需要将顶部的间隔线
                outRect.top = spaceHeight;
            }
            //右边缘
            if (layoutParams.getSpanIndex() + layoutParams.getSpanSize() == spanCount) {//右边缘
                // Only a cell whose span ends at spanCount gets a right gap; other cells rely on
                // the next cell's left gap.
                outRect.right = spaceWidth;//水平方向
            }
            //下边缘
            outRect.bottom = spaceHeight;
            outRect.left = spaceWidth;
        } else {
            // In horizontal grids the spans run down a column, so the first column gets the outer
            // left gap and the last span gets the bottom gap.
            if (itemPosition + layoutParams.getSpanSize() - 1 < spanCount) {//左边缘
                outRect.left = spaceWidth;
            }
            if (layoutParams.getSpanIndex() + layoutParams.getSpanSize() == spanCount) {//底边缘
                outRect.bottom = spaceHeight;
            }
            outRect.right = spaceWidth;
            outRect.top = spaceHeight;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        GridLayoutManager.SpanSizeLookup spanSizeLookup = layoutManager.getSpanSizeLookup();
        // Nothing is drawn when no colour was given or when no children are laid out.
        if (divider == null || layoutManager.getChildCount() == 0) return;
        int spanCount = layoutManager.getSpanCount();
        // Only attached children are walked, so lines are drawn only for cells currently laid out.
        int itemCount = parent.getChildCount();
        int leftDecoration, rightDecoration, bottomDecoration;
        float horizontalOffset, verticalOffset;
        int spanIndex, spanSize, itemPosition;
        if (layoutManager.getOrientation() == GridLayoutManager.VERTICAL) {
            for (int i = 0; i < itemCount; i++) {
                View child = parent.getChildAt(i);
                itemPosition = parent.getChildAdapterPosition(child);
                spanSize = spanSizeLookup.getSpanSize(itemPosition);
                spanIndex = spanSizeLookup.getSpanIndex(itemPosition, layoutManager.getSpanCount());
                // item左侧分隔线距离左边item的距离
                leftDecoration = layoutManager.getLeftDecorationWidth(child);
                // item左侧分隔线距离右边item的距离
                rightDecoration = layoutManager.getLeftDecorationWidth(child);
                // item顶部(或底部)分隔线距离底部(或顶部)item的距离
                bottomDecoration = layoutManager.getBottomDecorationHeight(child);

                // This centres the line in the gap using the decoration width read above. The
                // integer division runs before the float conversion, so a width of 10 with
                // spaceWidth 6 gives (10+1-6)/2 = 2.
                horizontalOffset = (rightDecoration + 1 - spaceWidth) / 2;
                verticalOffset = (bottomDecoration + 1 - spaceHeight) / 2;
                // Same position test as in getItemOffsets: with 4 spans and span size 1, position
                // 3 gives 3+1 = 4, which is not above 4, so it is still in the first row.
                boolean pastFirstRow = itemPosition + spanSize > layoutManager.getSpanCount();
                // Draws a full-width horizontal line above the first-column item of the first row,
                // inset on both sides by the left decoration width.
                if (!pastFirstRow && spanIndex == 0) {// 第一列的上边
                    int left = leftDecoration;
                    int right = (parent.getWidth() - layoutManager.getLeftDecorationWidth(child));
                    // The line's bottom edge ends verticalOffset above the child's top, inside the
                    // gap reserved over the first row.
                    int top = (int) (child.getTop() - verticalOffset) - spaceHeight;
                    int bottom = top + spaceHeight;
                    divider.setBounds(left, top, right, bottom);
                    divider.draw(c);
                }
                // Draws the vertical line in the gutter right of the cell. It runs down to
                // verticalOffset below the cell, and in rows after the first it also reaches
                // verticalOffset above the cell.
                if (spanIndex + spanSize != spanCount) {//不是在最后一列
                    int left = (int) (child.getRight() + horizontalOffset);
                    int right = left + (spaceWidth);
                    int top = child.getTop();
                    if (itemPosition + spanSize - 1 >= spanCount) {//不在第一行
                        top = (int) (top - verticalOffset);
                    }
                    int bottom = (int) (child.getBottom() + verticalOffset);
                    divider.setBounds(left, top, right, bottom);
                    divider.draw(c);
                }
            }
        } else {
            for (int i = 0; i < itemCount; i++) {
                View child = parent.getChildAt(i);
                itemPosition = parent.getChildAdapterPosition(child);
                spanSize = spanSizeLookup.getSpanSize(itemPosition);
                spanIndex = spanSizeLookup.getSpanIndex(itemPosition, layoutManager.getSpanCount());
                // item左侧分隔线距离右边item的距离
                rightDecoration = layoutManager.getRightDecorationWidth(child);
                // item顶部(或底部)分隔线距离底部(或顶部)item的距离
                bottomDecoration = layoutManager.getTopDecorationHeight(child);
                horizontalOffset = (rightDecoration + 1 - spaceWidth) / 2;
                verticalOffset = (bottomDecoration + 1 - spaceHeight) / 2;
                boolean pastFirstRow = itemPosition + spanSize > layoutManager.getSpanCount();
                // Draws a full-height vertical line to the left of the first item of the first
                // column.
                if (!pastFirstRow && spanIndex == 0) {// 第一行的左边
                    int left = (int) (child.getLeft() - horizontalOffset) - spaceWidth;
                    int right = left + spaceWidth;
                    // The top inset is the right decoration width, mirroring the left inset used
                    // in the vertical branch.
                    int top = layoutManager.getRightDecorationWidth(child);
                    int bottom = (parent.getHeight() - layoutManager.getTopDecorationHeight(child));
                    divider.setBounds(left, top, right, bottom);
                    divider.draw(c);
                }
                // Draws the line in the gap below each cell that does not end at the last span.
                // Cells outside the first column also extend it back by horizontalOffset.
                if (spanIndex + spanSize != spanCount) {//不是在最后一行
                    int left = child.getLeft();
                    if (itemPosition + spanSize - 1 >= spanCount) {//不在第一列
                        left = (int) (left - horizontalOffset);
                    }
                    int right = (int) (child.getRight() + verticalOffset);
                    int bottom = (int) (child.getBottom() + horizontalOffset) + (spaceHeight);
                    int top = (int) (child.getBottom() + horizontalOffset);
                    divider.setBounds(left, top, right, bottom);
                    divider.draw(c);
                }
            }
        }
    }

}
