/*
 * Fills RegSuccessFragment's three view fields from the inflated layout and clears them again on
 * unbind. Each lookup goes through findRequiredViewAsType, which fails if the id is missing or the
 * view has a different type.
 */
package com.privinor.park.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.privinor.park.R;

public class RegSuccessFragment_ViewBinding implements Unbinder {
    private RegSuccessFragment target;

    @UiThread
    public RegSuccessFragment_ViewBinding(RegSuccessFragment target, View source) {
        this.target = target;

        target.tvMsg = Utils.findRequiredViewAsType(source, R.id.tv_msg, "field 'tvMsg'", TextView.class);
        target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
        target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'btnLogin'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RegSuccessFragment target = this.target;
        // The target is nulled before the fields are, so a second unbind finds null and throws
        // instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvMsg = null;
        target.tvTip = null;
        target.btnLogin = null;
    }
}
