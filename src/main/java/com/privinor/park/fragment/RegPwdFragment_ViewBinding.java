/*
 * Butter Knife binding for RegPwdFragment that assigns the two password fields, the tip text and
 * the register button from the inflated layout, and throws if any id is missing or has another
 * type. unbind sets them to null and throws if called a second time.
 */
package com.privinor.park.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.privinor.park.R;

public class RegPwdFragment_ViewBinding implements Unbinder {
  private RegPwdFragment target;

  @UiThread
  public RegPwdFragment_ViewBinding(RegPwdFragment target, View source) {
    this.target = target;

    target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", EditText.class);
    target.etRepeat = Utils.findRequiredViewAsType(source, R.id.et_repeat, "field 'etRepeat'", EditText.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
    target.btnReg = Utils.findRequiredViewAsType(source, R.id.btn_reg, "field 'btnReg'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegPwdFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPwd = null;
    target.etRepeat = null;
    target.tvTip = null;
    target.btnReg = null;
  }
}
