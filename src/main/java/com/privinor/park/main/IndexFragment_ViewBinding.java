package com.privinor.park.main;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.privinor.park.R;
import com.privinor.park.base.fragments.BaseRecyclerFragment_ViewBinding;

public class IndexFragment_ViewBinding extends BaseRecyclerFragment_ViewBinding {
  private IndexFragment target3;

  @UiThread
  public IndexFragment_ViewBinding(IndexFragment target3, View source) {
    super(target3, source);

    this.target3 = target3;

    target3.tvHeader = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'tvHeader'", TextView.class);
  }

  @Override
  public void unbind() {
    IndexFragment target3 = this.target3;
    if (target3 == null) throw new IllegalStateException("Bindings already cleared.");

    this.target3 = null;

    target3.tvHeader = null;

    super.unbind();
  }
}
