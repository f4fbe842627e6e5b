/*
 * ButterKnife binding for MineFragment that looks up five required views and routes btnClick taps
 * to onClick through a debouncing listener, which drops rapid repeat clicks. Unlike the
 * IndexFragment binding, it implements Unbinder directly with no base binding. unbind nulls the
 * view fields and detaches the click listener.
 */
package com.privinor.park.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.privinor.park.R;
import com.privinor.park.view.EmptyLayout;

public class MineFragment_ViewBinding implements Unbinder {
  private MineFragment target;

  private View btnClickView;

  @UiThread
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    target.headerTitle = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'headerTitle'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mRefreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mErrorLayout = Utils.findRequiredViewAsType(source, R.id.mErrorLayout, "field 'mErrorLayout'", EmptyLayout.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.ivIcon, "field 'ivIcon'", ImageView.class);

    View view = Utils.findRequiredView(source, R.id.btnClick, "method 'onClick'");
    // Kept so unbind can remove the listener later.
    btnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MineFragment target = this.target;
    // target is nulled on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.headerTitle = null;
    target.mRecyclerView = null;
    target.mRefreshLayout = null;
    target.mErrorLayout = null;
    target.ivIcon = null;

    // Detaching the listener stops its closure from keeping the fragment reachable through the
    // button.
    btnClickView.setOnClickListener(null);
    btnClickView = null;
  }
}
