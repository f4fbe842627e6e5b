/*
 * Connects RegMsgFirstFragment's six annotated view fields, including the AppCompatSpinner, to the
 * views with matching IDs under a source view, using ButterKnife. Any missing or wrongly typed
 * view fails with a message naming the field. unbind nulls every field and the stored target, so
 * only the first call succeeds.
 */
package com.privinor.park.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatSpinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.privinor.park.R;

public class RegMsgFirstFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, and null afterwards.
     */
    private RegMsgFirstFragment target;

    @UiThread
    public RegMsgFirstFragment_ViewBinding(RegMsgFirstFragment target, View source) {
        this.target = target;

        target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
        target.lHead = Utils.findRequiredViewAsType(source, R.id.l_head, "field 'lHead'", LinearLayout.class);
        target.etRegName = Utils.findRequiredViewAsType(source, R.id.et_reg_name, "field 'etRegName'", EditText.class);
        target.etRegNick = Utils.findRequiredViewAsType(source, R.id.et_reg_nick, "field 'etRegNick'", EditText.class);
        target.spSex = Utils.findRequiredViewAsType(source, R.id.sp_sex, "field 'spSex'", AppCompatSpinner.class);
        target.btnNext = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'btnNext'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RegMsgFirstFragment target = this.target;
        // Once the bindings are cleared, another unbind throws an IllegalStateException rather
        // than touching the fragment again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before its fields, so a second call is refused even if nulling the
        // fields were interrupted.
        this.target = null;

        target.ivAvatar = null;
        target.lHead = null;
        target.etRegName = null;
        target.etRegNick = null;
        target.spSex = null;
        target.btnNext = null;
    }
}
