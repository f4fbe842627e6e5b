/*
 * Butter Knife binding for RegMsgSecondFragment: the constructor looks up each annotated view by
 * id in the inflated layout and assigns it to the matching fragment field, and unbind clears them
 * again. findRequiredViewAsType throws if an id is missing or the view has another type, so layout
 * ids and field types must agree.
 */
package com.privinor.park.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.privinor.park.R;

public class RegMsgSecondFragment_ViewBinding implements Unbinder {
  private RegMsgSecondFragment target;

  @UiThread
  public RegMsgSecondFragment_ViewBinding(RegMsgSecondFragment target, View source) {
    this.target = target;

    // The quoted string only names the field in the failure message.
    target.spCity = Utils.findRequiredViewAsType(source, R.id.sp_city, "field 'spCity'", Spinner.class);
    target.spZone = Utils.findRequiredViewAsType(source, R.id.sp_zone, "field 'spZone'", Spinner.class);
    target.tvHouse = Utils.findRequiredViewAsType(source, R.id.tv_house, "field 'tvHouse'", TextView.class);
    target.spYezhu = Utils.findRequiredViewAsType(source, R.id.sp_yezhu, "field 'spYezhu'", Spinner.class);
    target.etGuanxi = Utils.findRequiredViewAsType(source, R.id.et_guanxi, "field 'etGuanxi'", EditText.class);
    target.lGuanxi = Utils.findRequiredViewAsType(source, R.id.l_guanxi, "field 'lGuanxi'", LinearLayout.class);
    target.tvLeftMobile = Utils.findRequiredViewAsType(source, R.id.tv_left_mobile, "field 'tvLeftMobile'", TextView.class);
    target.lEnter = Utils.findRequiredViewAsType(source, R.id.l_enter, "field 'lEnter'", LinearLayout.class);
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'btnNext'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegMsgSecondFragment target = this.target;
    // A second unbind throws, because target is set to null by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spCity = null;
    target.spZone = null;
    target.tvHouse = null;
    target.spYezhu = null;
    target.etGuanxi = null;
    target.lGuanxi = null;
    target.tvLeftMobile = null;
    target.lEnter = null;
    target.btnNext = null;
  }
}
