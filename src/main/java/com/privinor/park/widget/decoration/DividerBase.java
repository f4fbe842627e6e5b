/*
 * Holds the state shared by the per-layout spacing strategies that DividerDecoration delegates to:
 * gap sizes in pixels and an optional solid-colour drawable. A colour of 0 leaves divider null,
 * and the drawing subclasses then reserve space but draw nothing.
 */
package com.privinor.park.widget.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class DividerBase {
    protected int spaceWidth;
    protected int spaceHeight;
    protected Drawable divider;

    public DividerBase(int width, int height, int color) {
        this.spaceWidth = width;
        this.spaceHeight = height;
        if (color != 0)
            divider = new ColorDrawable(color);
    }

    abstract void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state);

    abstract void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state);
}
