/*
 * Binds ChatFragment's input field, add-image icon and send button after the base recycler binding
 * has bound its own views. unbind clears these three fields and the fragment reference, then calls
 * super.unbind. A second call throws IllegalStateException before super.unbind is reached.
 */
package com.privinor.park.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.privinor.park.R;
import com.privinor.park.base.fragments.BaseRecyclerFragment_ViewBinding;

public class ChatFragment_ViewBinding extends BaseRecyclerFragment_ViewBinding {
  private ChatFragment fragment;

  @UiThread
  public ChatFragment_ViewBinding(ChatFragment fragment, View source) {
    super(fragment, source);

    this.fragment = fragment;
    fragment.etInput = Utils.findRequiredViewAsType(source, R.id.et_input, "field 'etInput'", EditText.class);
    fragment.ivAdd = Utils.findRequiredViewAsType(source, R.id.iv_add, "field 'ivAdd'", ImageView.class);
    fragment.btnSend = Utils.findRequiredViewAsType(source, R.id.btn_send, "field 'btnSend'", Button.class);
  }

  @Override
  public void unbind() {
    ChatFragment fragment = this.fragment;
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;
    fragment.etInput = null;
    fragment.ivAdd = null;
    fragment.btnSend = null;

    super.unbind();
  }
}
