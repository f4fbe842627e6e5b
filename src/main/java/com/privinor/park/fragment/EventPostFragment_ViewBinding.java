/*
 * Butter Knife binding for EventPostFragment. The constructor finds the required content EditText
 * by id and assigns it to the fragment, and unbind nulls that field along with the stored target.
 */
package com.privinor.park.fragment;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.privinor.park.R;

public class EventPostFragment_ViewBinding implements Unbinder {
  private EventPostFragment target;

  @UiThread
  public EventPostFragment_ViewBinding(EventPostFragment target, View source) {
    this.target = target;

    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EventPostFragment target = this.target;
    // A second unbind throws, because target was already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etContent = null;
  }
}
