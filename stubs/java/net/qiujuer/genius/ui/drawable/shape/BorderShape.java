package net.qiujuer.genius.ui.drawable.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.shapes.Shape;

/**
 * Stand-in for {@code net.qiujuer.genius.ui.drawable.shape.BorderShape} of Genius-Android, which no
 * registry serves: a Shape that draws, with the given paint, a border along each edge whose width
 * is the matching side of the RectF (left, top, right, bottom; 0 draws no border on that edge).
 */
public class BorderShape extends Shape {
    private final RectF border;

    public BorderShape(RectF border) {
        this.border = border;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float width = getWidth();
        float height = getHeight();
        if (border.left > 0) canvas.drawRect(0, 0, border.left, height, paint);
        if (border.top > 0) canvas.drawRect(0, 0, width, border.top, paint);
        if (border.right > 0) canvas.drawRect(width - border.right, 0, width, height, paint);
        if (border.bottom > 0) canvas.drawRect(0, height - border.bottom, width, height, paint);
    }
}
