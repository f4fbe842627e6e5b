/*
 * Vertical index bar that draws section labels from top to bottom and reports which label the
 * finger is over. setData supplies the labels. onDraw sizes the rows and records totalHeight.
 * dispatchTouchEvent maps the touch Y onto a label through that totalHeight, notifies the listener
 * and redraws so the selected label is highlighted. It returns true without calling super, so the
 * Button's own touch handling never runs.
 */
package com.privinor.park.widget.expand;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.privinor.park.R;
import com.privinor.park.util.CommonUtils;

import java.util.ArrayList;

/**
 * A-Z的列表
 */
public class AssortView extends Button {

    /**
     * onItemTouched fires on down, and on move whenever the row under the finger changes.
     * onTouchEnd fires on up, on cancel, and on any event outside the rows.
     */
    public interface OnAssortTouchListener {
        void onItemTouched(String assort);
        void onTouchEnd();
    }

    private ArrayList<String> sections = new ArrayList<>();
    private Paint paint = new Paint();
    /**
     * -1 means no label is highlighted.
     */
    private int selectedIndex = -1;
    /**
     * This is the height the rows actually use. onDraw sets it and touch mapping reads it, so
     * before the first draw it is 0.
     */
    private int totalHeight;
    private int itemCount;
    private OnAssortTouchListener listener;

    public AssortView(Context context) {
        super(context);
    }

    public AssortView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AssortView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Y is mapped proportionally onto the labels: with a totalHeight of 780 and 26 labels, a
        // touch at y = 400 gives 400/780*26 = 13.3, which selects label 13. Touches below
        // totalHeight fall outside.
        int which = (int) (event.getY() / totalHeight * sections.size());
        if (which >= 0 && which < sections.size()) {//点击在列表内
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    selectedIndex = which;
                    if (listener != null)
                        listener.onItemTouched(sections.get(which));
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A move within the same row reports nothing.
                    if (selectedIndex != which) {
                        selectedIndex = which;
                        if (listener != null)
                            listener.onItemTouched(sections.get(which));
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (listener != null)
                        listener.onTouchEnd();
                    selectedIndex = -1;
                    break;
            }
        } else {//点在列表外
            // Leaving the rows clears the highlight and calls onTouchEnd for every such event,
            // moves included.
            selectedIndex = -1;
            if (listener != null)
                listener.onTouchEnd();
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //每行高度
        int perHeight = 50;
        int viewHeight = getHeight();//获取对应高度
        int width = getWidth();//获取对应宽度
        if (sections == null || sections.size() == 0) {
            return;
        }
        // Rows are 50px each unless that overflows the view, in which case they shrink to fit. For
        // example, 26 items in an 800px view give 800/26 = 30px rows and a totalHeight of 780.
        totalHeight = itemCount * perHeight;
        if(totalHeight>viewHeight){
            perHeight = viewHeight/itemCount;
            totalHeight = perHeight * itemCount;
        }

        for (int i = 0, length = sections.size(); i < length; i++) {
            // The paint is reset after each label, so every property is set again on each pass;
            // the selected label then switches to the success colour with fake bold.
            paint.setAntiAlias(true);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setColor(getResources().getColor(R.color.colorPrimary));
            paint.setTextSize(35);
            if (i == selectedIndex) {//选择状态
                paint.setColor(CommonUtils.colorSuccess);
                paint.setFakeBoldText(true);
                paint.setTextSize(35);
            }
            //x坐标等于中间-字符串宽度的一半.
            float xPos = width / 2 - paint.measureText(sections.get(i)) / 2;
            // The baseline sits at the row's middle, and perHeight / 2 is integer division.
            float yPos = perHeight * i + perHeight / 2;
            canvas.drawText(sections.get(i), xPos, yPos, paint);
            paint.reset();//重置画笔
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void setData(ArrayList<String> sections) {
        this.sections = sections;
        // itemCount is cached here for onDraw's row sizing.
        this.itemCount = sections.size();
        invalidate();
    }

    public void setOnTouchAssortListener(OnAssortTouchListener assortListener) {
        this.listener = assortListener;
    }
}
