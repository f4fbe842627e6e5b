/*
 * Finds AdviceFragment's content field in the inflated view by id and assigns it, and clears it
 * again on unbind. The first unbind also drops the fragment reference, so any later unbind throws
 * IllegalStateException.
 */
package com.privinor.park.fragment;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.privinor.park.R;

public class AdviceFragment_ViewBinding implements Unbinder {
  private AdviceFragment fragment;

  @UiThread
  public AdviceFragment_ViewBinding(AdviceFragment fragment, View source) {
    this.fragment = fragment;
    fragment.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdviceFragment fragment = this.fragment;
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;
    fragment.etContent = null;
  }
}
