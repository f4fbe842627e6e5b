/*
 * Binds MeetingDetailFragment's ten view fields (eight TextViews and the two LinearLayout rows
 * that wrap content and reason) to views looked up by id under the given root, and sets them all
 * back to null on unbind.
 */
package com.privinor.park.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.privinor.park.R;

public class MeetingDetailFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; null afterwards marks the binding as cleared.
   */
  private MeetingDetailFragment target;

  @UiThread
  public MeetingDetailFragment_ViewBinding(MeetingDetailFragment target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing from the layout or the view has another type, and
    // names the field in the message.
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tvNum, "field 'tvNum'", TextView.class);
    target.tvHour = Utils.findRequiredViewAsType(source, R.id.tvHour, "field 'tvHour'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tvContent, "field 'tvContent'", TextView.class);
    target.tvNoKey = Utils.findRequiredViewAsType(source, R.id.tvNoKey, "field 'tvNoKey'", TextView.class);
    target.tvCreateTime = Utils.findRequiredViewAsType(source, R.id.tvCreateTime, "field 'tvCreateTime'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'tvStatus'", TextView.class);
    target.tvReason = Utils.findRequiredViewAsType(source, R.id.tvReason, "field 'tvReason'", TextView.class);
    target.lReason = Utils.findRequiredViewAsType(source, R.id.lReason, "field 'lReason'", LinearLayout.class);
    target.lContent = Utils.findRequiredViewAsType(source, R.id.lContent, "field 'lContent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MeetingDetailFragment target = this.target;
    // A second unbind throws instead of quietly running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so any repeated call is caught by the guard above.
    this.target = null;

    target.tvTime = null;
    target.tvNum = null;
    target.tvHour = null;
    target.tvContent = null;
    target.tvNoKey = null;
    target.tvCreateTime = null;
    target.tvStatus = null;
    target.tvReason = null;
    target.lReason = null;
    target.lContent = null;
  }
}
