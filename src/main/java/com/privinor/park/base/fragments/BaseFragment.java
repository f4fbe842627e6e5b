/*
 * Base fragment that inflates its layout once and reuses the same root view when the view is
 * recreated. On that first inflation it calls the subclass hooks in a fixed order: onViewInflated,
 * view binding, restoreState, initViews, initData. Arguments are read in onCreate before
 * initArguments runs. When useEventBus returns true, EventBus registration is tied to onCreate and
 * onDestroy. The navigation, text, visibility and image helpers forward to the host activity,
 * findView or GlideUtil.
 */
package com.privinor.park.base.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.privinor.park.base.BaseFragmentActivity;
import com.privinor.park.bean.EventCenter;
import com.privinor.park.util.GlideUtil;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends Fragment implements View.OnTouchListener {
    protected View rootView;
    protected Bundle arguments;
    /**
     * Set only on first inflation and released in onDestroy rather than onDestroyView, so the
     * cached views stay bound while the fragment lives.
     */
    Unbinder unbinder;

    /**
     * Searches the cached rootView, so it only works after onCreateView has inflated it; before
     * that rootView is null.
     */
    protected <T extends View> T findView(int viewId) {
        return rootView.findViewById(viewId);
    }

    /**
     * Returns null when the fragment had no arguments; the cast is unchecked, so a wrong T only
     * fails where the value is used.
     */
    protected <T extends Serializable> T getSerializableArg(String key) {
        if (arguments == null) {
            return null;
        }
        return (T) arguments.getSerializable(key);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached so the helpers can read arguments after onCreate; cleared again in onDestroy.
        arguments = getArguments();
        initArguments(arguments);
        // Registration and unregistration both depend on useEventBus, so it must return the same
        // value for the whole lifetime of the fragment.
        if (useEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On a later onCreateView the cached root is detached from its old parent and returned as
        // is, so initViews and initData run only once per fragment instance.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(getLayoutId(), container, false);
            onViewInflated(rootView);
            // Binding happens after onViewInflated, so views added there, such as content inflated
            // from a stub, can be bound too.
            unbinder = ButterKnife.bind(this, rootView);
            if (savedInstanceState != null) {
                restoreState(savedInstanceState);
            }
            initViews(rootView);
            initData();
        }
        return rootView;
    }

    protected void restoreState(Bundle saved) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (useEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        arguments = null;
    }

    /**
     * Delivered on the main thread only while registered; null events are dropped before reaching
     * onEventMessage.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCenter eventCenter) {
        if (eventCenter != null) {
            onEventMessage(eventCenter);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Every touch reaching the root view is consumed, because onTouch returns true.
        view.setOnTouchListener(this);
    }

    protected void onEventMessage(EventCenter eventCenter) {

    }

    public void removeFragment(Fragment current) {
        getSwitcher().replaceFragment(current);
    }

    /**
     * Null or empty content hides the view, but non-empty content does not make a hidden view
     * visible again.
     */
    protected void setTextOrHide(int tvId, String content) {
        TextView tv = findView(tvId);
        if (TextUtils.isEmpty(content)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setText(content);
        }
    }

    protected void showView(int vId) {
        findView(vId).setVisibility(View.VISIBLE);
    }

    public void addFragment(Fragment f) {
        getSwitcher().addFragmentWithArgs(f, null);
    }

    public void addFragmentWithBundle(Fragment f, Bundle args) {
        getSwitcher().addFragmentWithArgs(f, args);
    }

    public void replaceFragmentForResult(Fragment f, Fragment whoReplaced,
                                  Bundle args, int requestCode) {
        getSwitcher().addTargetFragment(f, whoReplaced, args, requestCode);
    }

    public void showFragment(Fragment f, Bundle args) {
        getSwitcher().replaceFragmentWithArgs(f, args);
    }

    protected void initArguments(Bundle arguments) {

    }

    protected void hideView(int viewResId) {
        findView(viewResId).setVisibility(View.GONE);
    }

    /**
     * 加载图片,id方式
     */
    protected void loadImageById(Context context, int id, String url) {
        loadImageByIdAndPlaceholder(context, id, url, 0);
    }

    protected void loadImageByIdAndPlaceholder(Context context, int id, String url, int defaultRes) {
        loadImageWithPlaceholder(context, findView(id), url, defaultRes);
    }


    protected void loadImage(Context context, ImageView imageview, String url) {
        loadImageWithPlaceholder(context, imageview, url, 0);
    }

    protected void loadImageWithPlaceholder(Context context, ImageView imageview, String url, int defaultRes) {
        GlideUtil.loadImageWithPlaceholder(context, imageview, url, defaultRes);
    }

    protected void setViewInvisible(int id) {
        findView(id).setVisibility(View.INVISIBLE);
    }

    /**
     * Leaves the existing text untouched for null or empty input, unlike setTextOrDefault.
     */
    protected void setTextIfNotEmpty(int textViewId, String text) {
        TextView textView = findView(textViewId);
        if (TextUtils.isEmpty(text)) {
            return;
        }
        textView.setText(text);
    }

    protected void setTextOrDefault(int textViewId, String text, String defaultText) {
        TextView textView = findView(textViewId);
        if (TextUtils.isEmpty(text)) {
            textView.setText(defaultText);
        } else {
            textView.setText(text);
        }
    }

    protected abstract int getLayoutId();

    protected void onViewInflated(View view) {

    }

    protected boolean useEventBus() {
        return false;
    }

    protected void initViews(View view) {

    }

    protected void initData() {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * Casts the host to BaseFragmentActivity, so any other host throws ClassCastException. A
     * detached fragment yields null, and the navigation helpers then fail.
     */
    public BaseFragmentActivity getSwitcher() {
        return (BaseFragmentActivity) getActivity();
    }
}
