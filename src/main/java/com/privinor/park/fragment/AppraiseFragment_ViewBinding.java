/*
 * Looks up the text field and the picture previewer by id in the inflated view and assigns them to
 * AppraiseFragment. findRequiredViewAsType throws if either view is missing or has another type.
 * unbind nulls both fields and the fragment reference, so calling it a second time throws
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
import com.privinor.park.image.picturespreviewer.PicturesPreviewer;

public class AppraiseFragment_ViewBinding implements Unbinder {
  private AppraiseFragment fragment;

  @UiThread
  public AppraiseFragment_ViewBinding(AppraiseFragment fragment, View source) {
    this.fragment = fragment;
    fragment.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    fragment.phPreviewer = Utils.findRequiredViewAsType(source, R.id.ph_previewer, "field 'phPreviewer'", PicturesPreviewer.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppraiseFragment fragment = this.fragment;
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;
    fragment.etContent = null;
    fragment.phPreviewer = null;
  }
}
