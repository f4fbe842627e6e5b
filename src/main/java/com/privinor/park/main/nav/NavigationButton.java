/*
 * A tab item view that inflates an icon and a title into itself. It also holds what NavFragment
 * needs to show a page for the tab: the fragment class, an optional argument bundle, a tag and the
 * fragment instance once created. NavFragment creates that fragment on the first switch and stores
 * it back here for reuse. Selection state is pushed down to the icon and title.
 */
package com.privinor.park.main.nav;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.RequiresApi;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.privinor.park.R;

public class NavigationButton extends FrameLayout {

    private ImageView icon;
    private TextView title;
    private Class<?> clazz;
    private String tag;
    private android.os.Bundle bundle;
    /**
     * Null until NavFragment first switches to this tab.
     */
    private Fragment fragment = null;

    public NavigationButton(Context context) {
        super(context);
        initView();
    }

    public NavigationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NavigationButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NavigationButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        // With attachToRoot set to true, the inflated children are added directly to this view.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_nav_item, this, true);
        icon = findViewById(R.id.nav_iv_icon);
        title = findViewById(R.id.nav_tv_title);
    }

    public void setup(@DrawableRes int iconResId, @StringRes int titleResId, Class<?> clazz) {
        icon.setImageResource(iconResId);
        title.setText(titleResId);
        this.clazz = clazz;
        // For example, IndexFragment.class gives its fully qualified class name, which NavFragment
        // uses as the transaction tag.
        this.tag = clazz.getName();
    }

    /**
     * Same as setup but also stores arguments. setup leaves the bundle unchanged, so it is null
     * unless this was called earlier.
     */
    public void setupWithBundle(@DrawableRes int iconResId, @StringRes int titleResId, Class<?> clazz, Bundle bundle) {
        icon.setImageResource(iconResId);
        title.setText(titleResId);
        this.clazz = clazz;
        this.tag = clazz.getName();
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public Class<?> getClx() {
        return clazz;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void setSelected(boolean selected) {
        // The children are updated too, so their own selected-state drawables and colors change
        // with the tab.
        super.setSelected(selected);
        icon.setSelected(selected);
        title.setSelected(selected);
    }

    @Override
    public String getTag() {
        return tag;
    }
}
