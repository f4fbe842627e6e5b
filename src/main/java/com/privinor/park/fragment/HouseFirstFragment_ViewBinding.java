/*
 * Butter Knife binding for HouseFirstFragment. The constructor finds the required
 * ExpandableListView and AssortView by id and assigns them to the fragment's fields. unbind nulls
 * both fields and the stored target.
 */
package com.privinor.park.fragment;

import android.view.View;
import android.widget.ExpandableListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.privinor.park.R;
import com.privinor.park.widget.expand.AssortView;

public class HouseFirstFragment_ViewBinding implements Unbinder {
  private HouseFirstFragment target;

  @UiThread
  public HouseFirstFragment_ViewBinding(HouseFirstFragment target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'mListView'", ExpandableListView.class);
    target.assortView = Utils.findRequiredViewAsType(source, R.id.assort, "field 'assortView'", AssortView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HouseFirstFragment target = this.target;
    // A second unbind throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.assortView = null;
  }
}
