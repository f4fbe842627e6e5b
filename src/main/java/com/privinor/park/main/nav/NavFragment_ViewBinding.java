/*
 * ButterKnife binding for NavFragment. The constructor looks up each of the four tab views by id
 * and stores them, cast, in NavFragment's fields. It also gives each view a click listener that
 * forwards to NavFragment.onClick. unbind reverses this, clearing both the fields and the
 * listeners, and may run only once.
 */
package com.privinor.park.main.nav;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.privinor.park.R;

public class NavFragment_ViewBinding implements Unbinder {
  private NavFragment target;

  /**
   * Kept so unbind can remove the click listeners.
   */
  private View tabIndexView;
  private View tabMultiView;
  private View tabLifeView;
  private View tabMineView;

  @UiThread
  public NavFragment_ViewBinding(final NavFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from the layout; the text names the field and method in that
    // error.
    view = Utils.findRequiredView(source, R.id.tab_item_index, "field 'tabIndex' and method 'onClick'");
    target.tabIndex = Utils.castView(view, R.id.tab_item_index, "field 'tabIndex'", NavigationButton.class);
    tabIndexView = view;
    // The debouncing listener ignores repeat clicks until the main thread has run its next pass.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_item_multi, "field 'tabMulti' and method 'onClick'");
    target.tabMulti = Utils.castView(view, R.id.tab_item_multi, "field 'tabMulti'", NavigationButton.class);
    tabMultiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_item_life, "field 'tabLife' and method 'onClick'");
    target.tabLife = Utils.castView(view, R.id.tab_item_life, "field 'tabLife'", NavigationButton.class);
    tabLifeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_item_mine, "field 'tabMine' and method 'onClick'");
    target.tabMine = Utils.castView(view, R.id.tab_item_mine, "field 'tabMine'", NavigationButton.class);
    tabMineView = view;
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
    NavFragment target = this.target;
    // A second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any later call hits the check above.
    this.target = null;

    target.tabIndex = null;
    target.tabMulti = null;
    target.tabLife = null;
    target.tabMine = null;

    tabIndexView.setOnClickListener(null);
    tabIndexView = null;
    tabMultiView.setOnClickListener(null);
    tabMultiView = null;
    tabLifeView.setOnClickListener(null);
    tabLifeView = null;
    tabMineView.setOnClickListener(null);
    tabMineView = null;
  }
}
