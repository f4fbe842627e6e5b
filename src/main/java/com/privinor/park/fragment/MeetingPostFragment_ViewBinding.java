/*
 * Binds MeetingPostFragment's five view fields (the time label, its row and the three inputs) to
 * views found by id, and nulls them on unbind; a second unbind throws.
 */
package com.privinor.park.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.privinor.park.R;

public class MeetingPostFragment_ViewBinding implements Unbinder {
  private MeetingPostFragment target;

  @UiThread
  public MeetingPostFragment_ViewBinding(MeetingPostFragment target, View source) {
    this.target = target;

    // Each lookup fails if the id is missing or the view has another type; the quoted field name
    // appears in that error.
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.lTime = Utils.findRequiredViewAsType(source, R.id.lTime, "field 'lTime'", LinearLayout.class);
    target.etNum = Utils.findRequiredViewAsType(source, R.id.etNum, "field 'etNum'", EditText.class);
    target.etHour = Utils.findRequiredViewAsType(source, R.id.etHour, "field 'etHour'", EditText.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.etContent, "field 'etContent'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MeetingPostFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a repeated call is caught by the guard above.
    this.target = null;

    target.tvTime = null;
    target.lTime = null;
    target.etNum = null;
    target.etHour = null;
    target.etContent = null;
  }
}
