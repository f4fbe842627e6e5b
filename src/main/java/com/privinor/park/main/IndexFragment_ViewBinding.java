/*
 * ButterKnife binding that fills IndexFragment.tvHeader from header_title on top of the base
 * recycler binding, then clears it on unbind before the base binding unbinds.
 */
package com.privinor.park.main;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.privinor.park.R;
import com.privinor.park.base.fragments.BaseRecyclerFragment_ViewBinding;

public class IndexFragment_ViewBinding extends BaseRecyclerFragment_ViewBinding {
  private IndexFragment target;

  @UiThread
  public IndexFragment_ViewBinding(IndexFragment target, View source) {
    super(target, source);

    this.target = target;

    target.tvHeader = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'tvHeader'", TextView.class);
  }

  @Override
  public void unbind() {
    IndexFragment target = this.target;
    // target is nulled on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.tvHeader = null;

    super.unbind();
  }
}
