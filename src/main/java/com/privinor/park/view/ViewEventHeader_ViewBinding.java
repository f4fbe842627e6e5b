/*
 * Binds ViewEventHeader's annotated fields for ButterKnife: the constructor looks up each id under
 * a root view and assigns the cast result to the matching field, and unbind clears them once.
 */
package com.privinor.park.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.privinor.park.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ViewEventHeader_ViewBinding implements Unbinder {
  private ViewEventHeader target;

  @UiThread
  public ViewEventHeader_ViewBinding(ViewEventHeader viewEventHeader) {
    // Shortcut that searches for the ids under the header itself.
    this(viewEventHeader, viewEventHeader);
  }

  @UiThread
  public ViewEventHeader_ViewBinding(ViewEventHeader viewEventHeader, View view) {
    this.target = viewEventHeader;
    // Each lookup throws if the id is missing or its view has another type, naming the field in
    // the message, so a layout change fails here rather than later with a null.
    viewEventHeader.ivAvatar = Utils.findRequiredViewAsType(view, R.id.iv_avatar, "field 'ivAvatar'", CircleImageView.class);
    viewEventHeader.tvName = Utils.findRequiredViewAsType(view, R.id.tv_name, "field 'tvName'", TextView.class);
    viewEventHeader.tvTime = Utils.findRequiredViewAsType(view, R.id.tv_time, "field 'tvTime'", TextView.class);
    viewEventHeader.tvContent = Utils.findRequiredViewAsType(view, R.id.tv_content, "field 'tvContent'", TextView.class);
    viewEventHeader.tvStatus = Utils.findRequiredViewAsType(view, R.id.tvStatus, "field 'tvStatus'", TextView.class);
    viewEventHeader.lImg1 = Utils.findRequiredViewAsType(view, R.id.l_img1, "field 'lImg1'", LinearLayout.class);
    viewEventHeader.lImg2 = Utils.findRequiredViewAsType(view, R.id.l_img2, "field 'lImg2'", LinearLayout.class);
    viewEventHeader.lImg3 = Utils.findRequiredViewAsType(view, R.id.l_img3, "field 'lImg3'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ViewEventHeader viewEventHeader = this.target;
    // A null target means unbind already ran, so a second call throws instead of doing nothing.
    if (viewEventHeader == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      // Clearing target marks the binding spent; nulling each field drops the header's references
      // to its child views.
      this.target = null;
      viewEventHeader.ivAvatar = null;
      viewEventHeader.tvName = null;
      viewEventHeader.tvTime = null;
      viewEventHeader.tvContent = null;
      viewEventHeader.tvStatus = null;
      viewEventHeader.lImg1 = null;
      viewEventHeader.lImg2 = null;
      viewEventHeader.lImg3 = null;
    }
  }
}
