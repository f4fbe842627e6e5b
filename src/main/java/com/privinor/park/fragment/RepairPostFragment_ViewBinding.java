/*
 * Fills RepairPostFragment's text field and recycler view from the inflated layout and clears them
 * on unbind. Both lookups are required, so a layout missing either id fails at bind time rather
 * than later.
 */
package com.privinor.park.fragment;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.privinor.park.R;

public class RepairPostFragment_ViewBinding implements Unbinder {
    private RepairPostFragment target;

    @UiThread
    public RepairPostFragment_ViewBinding(RepairPostFragment target, View source) {
        this.target = target;

        target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RepairPostFragment target = this.target;
        // Clearing the target first makes a repeated unbind throw instead of running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etContent = null;
        target.mRecyclerView = null;
    }
}
