/*
 * Connects RegMobileFragment's seven annotated view fields to the views with matching IDs under a
 * source view, using ButterKnife. findRequiredViewAsType fails with a message naming the field if
 * a view is missing or of the wrong type. unbind nulls every field and the stored target, so it
 * can succeed only once.
 */
package com.privinor.park.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.privinor.park.R;

public class RegMobileFragment_ViewBinding implements Unbinder {
    /**
     * Held until unbind, then set to null to mark the bindings as cleared.
     */
    private RegMobileFragment target;

    @UiThread
    public RegMobileFragment_ViewBinding(RegMobileFragment target, View source) {
        this.target = target;

        target.etMobile = Utils.findRequiredViewAsType(source, R.id.et_mobile, "field 'etMobile'", EditText.class);
        target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
        target.tvCode = Utils.findRequiredViewAsType(source, R.id.tv_code, "field 'tvCode'", TextView.class);
        target.lTip = Utils.findRequiredViewAsType(source, R.id.l_tip, "field 'lTip'", LinearLayout.class);
        target.tvService = Utils.findRequiredViewAsType(source, R.id.tv_service, "field 'tvService'", TextView.class);
        target.tvYs = Utils.findRequiredViewAsType(source, R.id.tv_ys, "field 'tvYs'", TextView.class);
        target.btnNext = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'btnNext'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RegMobileFragment target = this.target;
        // A second unbind finds target already null and throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before its fields, so even a partial unbind cannot be repeated.
        this.target = null;

        target.etMobile = null;
        target.etCode = null;
        target.tvCode = null;
        target.lTip = null;
        target.tvService = null;
        target.tvYs = null;
        target.btnNext = null;
    }
}
