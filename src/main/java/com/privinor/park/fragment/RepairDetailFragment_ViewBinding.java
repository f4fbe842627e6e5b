/*
 * Binds btnAppraise on top of the fields the base recycler binding handles, and releases it on
 * unbind. The base constructor runs first, so its own views are bound before this one. unbind
 * clears this field and then hands over to the base unbind.
 */
package com.privinor.park.fragment;

import android.view.View;
import android.widget.Button;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.privinor.park.R;
import com.privinor.park.base.fragments.BaseRecyclerFragment_ViewBinding;

public class RepairDetailFragment_ViewBinding extends BaseRecyclerFragment_ViewBinding {
    private RepairDetailFragment target;

    @UiThread
    public RepairDetailFragment_ViewBinding(RepairDetailFragment target, View source) {
        super(target, source);

        this.target = target;

        target.btnAppraise = Utils.findRequiredViewAsType(source, R.id.btnAppraise, "field 'btnAppraise'", Button.class);
    }

    @Override
    public void unbind() {
        RepairDetailFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnAppraise = null;

        super.unbind();
    }
}
