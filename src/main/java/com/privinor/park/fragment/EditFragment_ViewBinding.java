/*
 * Butter Knife binding for EditFragment. The constructor looks up the required EditText by id and
 * assigns it to the fragment's field, and unbind clears that field along with the target
 * reference.
 */
package com.privinor.park.fragment;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.privinor.park.R;

public class EditFragment_ViewBinding implements Unbinder {
  private EditFragment target;

  @UiThread
  public EditFragment_ViewBinding(EditFragment target, View source) {
    this.target = target;

    target.editText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'editText'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditFragment target = this.target;
    // A second unbind throws, because the first call has already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editText = null;
  }
}
