/*
 * Wraps every screen in a title-bar layout. onViewInflated inflates the subclass content layout
 * into the lay_content stub and caches the activity. initViews then finds the title bar and
 * divider line and applies the title and back handler. The title helpers all act on these views,
 * so they only work after initViews.
 */
package com.privinor.park.base.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.privinor.park.R;
import com.privinor.park.view.EmptyLayout;
import com.privinor.park.widget.TitleBar;

public abstract class BaseTitleFragment extends BaseFragment {
    protected Activity activity;
    TitleBar titleBar;
    View line;

    /**
     * By default back calls the activity's onBackPressed; subclasses can return another listener
     * before initViews installs it.
     */
    protected View.OnClickListener getBackListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        };
    }

    /**
     * Creates an empty Bundle when there are no arguments, so callers can put values into it; that
     * Bundle is kept in the field only and is not set as the fragment's arguments.
     */
    protected Bundle getArgs() {
        if (arguments == null) {
            arguments = new Bundle();
        }
        return arguments;
    }

    protected void showLayoutContent(EmptyLayout mErrorLayout) {
        mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
    }

    protected void showLayoutLoading(EmptyLayout mErrorLayout) {
        // Ignores a null layout, unlike showLayoutContent, and sets NETWORK_ERROR.
        if (mErrorLayout != null) {
            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
        }
    }

    protected void setHeadTitle(String title) {
        titleBar.setHead(title);
    }

    protected void setLeftButton(String text, View.OnClickListener listener) {
        titleBar.showHead(text, listener);
    }

    protected void setLeftIconButton(@DrawableRes int icon, View.OnClickListener clickListener) {
        titleBar.setIcon(icon, clickListener);
    }

    public void resetTitle() {
        titleBar.hideBack();
    }

    protected void hideLine() {
        line.setVisibility(View.GONE);
    }

    protected void setRightText(String text) {
        titleBar.setRight(text);
    }

    protected void setRightButton(String text, View.OnClickListener listener) {
        titleBar.showRight(text, listener);
    }

    protected void setTitle(String title) {
        titleBar.setTitle(title);
    }

    protected void setBackgroundRes(int res) {
        line.setVisibility(View.GONE);
        titleBar.setBackground(res);
    }

    protected void hideTitleBar() {
        titleBar.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        titleBar = view.findViewById(R.id.mTitleBar);
        line = view.findViewById(R.id.line);
        titleBar.setTitle(getTitleResId());
        titleBar.setBackOnClickListener(getBackListener());
        // Calls showRight with null text and a listener that does nothing. Subclasses such as
        // BaseChooseFragment call setRightButton after super.initViews to replace it.
        setRightButton(null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    protected void onViewInflated(View view) {
        super.onViewInflated(view);
        ViewStub stub = view.findViewById(R.id.lay_content);
        // A content layout id of 0 leaves the stub uninflated.
        if (getContentLayoutId() != 0) {
            stub.setLayoutResource(getContentLayoutId());
            stub.inflate();
        }
        activity = getActivity();
    }

    @LayoutRes
    protected abstract int getContentLayoutId();

    public Fragment asFragment() {
        return this;
    }

    public BaseFragment asBaseFragment() {
        return this;
    }

    @StringRes
    protected abstract int getTitleResId();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base_title;
    }

}
