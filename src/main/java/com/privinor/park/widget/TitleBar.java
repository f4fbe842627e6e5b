/*
 * Provides the app's top bar, with a back icon, title, optional round avatar, a right-hand text
 * action and an extra icon, at a fixed height. Every constructor inflates the same layout and
 * caches its child views in initView. XML attributes then fill the title, icons and right text;
 * when the bar is created without attributes, the back, right and icon views start hidden. Callers
 * afterwards turn on parts with showHead, setIcon and showRight, and attach click handlers.
 * setBackground switches the text and back icon to white for use on a colored bar.
 */
package com.privinor.park.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.privinor.park.R;
import com.privinor.park.util.AppInfo;
import com.privinor.park.util.DateUtil;
import com.privinor.park.util.GlideUtil;

import de.hdodenhof.circleimageview.CircleImageView;

public class TitleBar extends FrameLayout {

    private static int instanceCount = 0;
    private ImageView backView;
    private CircleImageView headView;
    private ImageView iconView;
    /**
     * Filled from getContext() in initView, so it is set whichever constructor ran.
     */
    private Context context;
    private TextView rightText;
    private TextView titleText;

    public TitleBar(Context context) {
        super(context);
        initView(null, 0, 0);
    }


    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs, 0, 0);
    }

    /**
     * 给View添加额外的样式
     */
    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs, defStyle, 0);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Must run after super so that getContext() and the inflated child views are available. The
     * two style arguments are passed on to obtainStyledAttributes.
     */
    private void initView(AttributeSet defAttrs, int defStyleAttr, int defStyleRes) {
        context = getContext();
        LayoutInflater.from(context).inflate(R.layout.lay_title_bar, this, true);

        titleText = (TextView) findViewById(R.id.tv_title);
        backView = (ImageView) findViewById(R.id.iv_back);
        headView = (CircleImageView) findViewById(R.id.iv_head_title);
        rightText = (TextView) findViewById(R.id.tv_right);
        iconView = (ImageView) findViewById(R.id.iv_icon);

        // Apply the title, icons and right text declared in XML
        if (defAttrs != null) {
            // Attributes not given in XML come back null, which clears the matching text or image.
            TypedArray a = context.obtainStyledAttributes(defAttrs, R.styleable.TitleBar, defStyleAttr, defStyleRes);
            String title = a.getString(R.styleable.TitleBar_titleBarTitle);
            Drawable icon = a.getDrawable(R.styleable.TitleBar_titleBarIcon);
            Drawable back = a.getDrawable(R.styleable.TitleBar_titleBarBack);
            String right = a.getString(R.styleable.TitleBar_titleBarRight);
            a.recycle();

            titleText.setText(title);
            backView.setImageDrawable(back);
            rightText.setText(right);
            iconView.setImageDrawable(icon);
        } else {
            backView.setVisibility(View.GONE);
            rightText.setVisibility(View.GONE);
            iconView.setVisibility(View.GONE);
        }

    }

    /**
     * A blank URL skips loading and keeps whatever image the head view already has, but the view
     * is still shown and given the listener.
     */
    public void showHead(String headUrl, final OnClickListener clickListener) {
        if (!DateUtil.isBlank(headUrl)) {
            GlideUtil.loadImageUrl(getContext(), headView, DateUtil.formatWithTemplate(headUrl));
        }
        headView.setOnClickListener(clickListener);
        headView.setVisibility(View.VISIBLE);
    }

    /**
     * An id of 0 or less hides the icon and leaves its old listener in place.
     */
    public void setIcon(int iconId, final OnClickListener clickListener) {
        if (iconId <= 0) {
            iconView.setVisibility(View.GONE);
            return;
        }
        iconView.setImageResource(iconId);
        iconView.setVisibility(View.VISIBLE);
        iconView.setOnClickListener(clickListener);
    }

    public void hideBack() {
        backView.setVisibility(View.GONE);
    }

    /**
     * A null rightStr keeps the existing text and background and only updates the listener and
     * visibility.
     */
    public void showRight(String rightStr, final OnClickListener clickListener) {
        if (rightStr != null) {
            rightText.setText(rightStr);
            rightText.setBackgroundResource(R.drawable.ic_bg_item_selector);
        }
        rightText.setOnClickListener(clickListener);
        rightText.setVisibility(View.VISIBLE);
    }

    /**
     * The 54dp are converted to pixels by AppInfo.dpToPx, and any height from XML or the parent is
     * replaced by it.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The bar always has a fixed height of 54dp.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AppInfo.dpToPx(54), MeasureSpec.EXACTLY));
    }

    public void setBackOnClickListener(final OnClickListener clickListener) {
        backView.setOnClickListener(clickListener);
    }

    /**
     * Takes a color int, not a Drawable, so it sits beside View.setBackground. The icon view and
     * head are not tinted.
     */
    public void setBackground(int color) {
        int white = ContextCompat.getColor(context, R.color.white);
        backView.setImageTintList(ColorStateList.valueOf(white));
        titleText.setTextColor(white);
        rightText.setTextColor(white);
        setBackgroundColor(color);
    }

    /**
     * Unlike showHead, a blank URL here resets the avatar to the bundled head image.
     */
    public void setHead(String headUrl) {
        if (DateUtil.isBlank(headUrl)) {
            headView.setImageResource(R.mipmap.head);
        } else {
            GlideUtil.loadImageUrl(getContext(), headView, DateUtil.formatWithTemplate(headUrl));
        }
    }

    /**
     * Same as showRight but leaves the click listener untouched.
     */
    public void setRight(String rightStr) {
        if (rightStr != null) {
            rightText.setText(rightStr);
            rightText.setBackgroundResource(R.drawable.ic_bg_item_selector);
        }
        rightText.setVisibility(View.VISIBLE);
    }

    /**
     * Ids of 0 or less are ignored, so the current title stays.
     */
    public void setTitle(int titleRid) {
        if (titleRid <= 0)
            return;
        titleText.setText(titleRid);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }
}
