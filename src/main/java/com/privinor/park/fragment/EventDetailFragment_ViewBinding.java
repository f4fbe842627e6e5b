/*
 * Butter Knife binding for EventDetailFragment, built on the base recycler binding. The
 * constructor binds the base views first, then finds the required appraise button, stores it on
 * the fragment and routes its clicks through a DebouncingOnClickListener to onViewClicked. unbind
 * clears the field and the listener, then lets the base binding release its own views.
 */
package com.privinor.park.fragment;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.privinor.park.R;
import com.privinor.park.base.fragments.BaseRecyclerFragment_ViewBinding;

import net.qiujuer.genius.ui.widget.Button;

public class EventDetailFragment_ViewBinding extends BaseRecyclerFragment_ViewBinding {
  private EventDetailFragment target;

  /**
   * Kept separately so unbind can detach the click listener after the fragment's field has been
   * nulled.
   */
  private View btnAppraiseView;

  @UiThread
  public EventDetailFragment_ViewBinding(final EventDetailFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnAppraise, "field 'btnAppraise' and method 'onViewClicked'");
    target.btnAppraise = Utils.castView(view, R.id.btnAppraise, "field 'btnAppraise'", Button.class);
    btnAppraiseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    EventDetailFragment target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnAppraise = null;

    btnAppraiseView.setOnClickListener(null);
    btnAppraiseView = null;

    // The base unbind runs last, after this class's own references are cleared.
    super.unbind();
  }
}
