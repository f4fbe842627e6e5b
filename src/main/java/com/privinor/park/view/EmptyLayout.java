/*
 * Covers a page with a centred spinner and a grey message, and passes taps on to a separate
 * listener only in the states that allow a retry. Every constructor runs init, which builds the
 * views and ends in the loading state. setErrorType then switches the spinner, the text and the
 * clickEnable flag, and onClick checks that flag before forwarding a tap. errorState records
 * whatever type was last passed in, including ones that match none of the four constants.
 */
package com.privinor.park.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Cover over a page's content. Type 1 is a network error and 3 is no data, both of which pass a
 * tap to the layout click listener (a retry). Type 2 shows loading and ignores taps. Type 4 hides
 * the cover so the content shows. A new layout starts in the loading state.
 */
public class EmptyLayout extends FrameLayout implements View.OnClickListener {
    public static final int NETWORK_ERROR = 1;
    public static final int NETWORK_LOADING = 2;
    public static final int NODATA = 3;
    public static final int HIDE_LAYOUT = 4;

    private ProgressBar progressBar;
    private TextView tvMessage;
    private OnClickListener layoutClickListener;
    /**
     * Set by setErrorType: true for network error and no data, false for loading. Hiding leaves it
     * as it was, but a GONE view receives no taps anyway.
     */
    private boolean clickEnable;
    /**
     * Holds the int last given to setErrorType, unchecked against the constants.
     */
    private int errorState;

    public EmptyLayout(Context context) {
        super(context);
        init();
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmptyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // A background from XML is kept. Otherwise the cover is white so the content under it
        // does not show through.
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        progressBar = new ProgressBar(getContext());
        box.addView(progressBar, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tvMessage = new TextView(getContext());
        tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvMessage.setTextColor(Color.GRAY);
        tvMessage.setGravity(Gravity.CENTER);
        // Ten density-independent pixels converted to device pixels, with the cast truncating: at
        // density 2.0 this is 20, and at 1.5 it is 15.
        int padding = (int) (getResources().getDisplayMetrics().density * 10);
        tvMessage.setPadding(padding, padding, padding, padding);
        box.addView(tvMessage, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // WRAP_CONTENT with CENTER gravity keeps the spinner and message in the middle of the
        // cover whatever the cover's size.
        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The layout listens to its own taps so that onClick can filter them. Callers register
        // through setOnLayoutClickListener, because calling setOnClickListener would replace this
        // filter.
        setOnClickListener(this);
        setErrorType(NETWORK_LOADING);
    }

    public void setErrorType(int type) {
        errorState = type;
        // Made visible before the switch so that leaving the hidden state works; only HIDE_LAYOUT
        // turns the cover off again.
        setVisibility(View.VISIBLE);
        switch (type) {
            case NETWORK_ERROR:
                progressBar.setVisibility(View.GONE);
                tvMessage.setText("网络不给力，点击屏幕重新加载");
                clickEnable = true;
                break;
            case NETWORK_LOADING:
                progressBar.setVisibility(View.VISIBLE);
                tvMessage.setText("加载中…");
                clickEnable = false;
                break;
            case NODATA:
                progressBar.setVisibility(View.GONE);
                tvMessage.setText("暂无数据，点击屏幕刷新");
                clickEnable = true;
                break;
            case HIDE_LAYOUT:
                setVisibility(View.GONE);
                break;
            // An unknown type still leaves the cover visible, keeping the previous spinner, text
            // and click setting.
            default:
                break;
        }
    }

    public int getErrorState() {
        return errorState;
    }

    public void setOnLayoutClickListener(OnClickListener listener) {
        layoutClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The forwarded view v is this layout itself.
        if (clickEnable && layoutClickListener != null) {
            layoutClickListener.onClick(v);
        }
    }
}
