/*
 * Connects SettingFragment to its layout. It fills the version text and sign-out button fields,
 * then attaches a debounced click listener to each of five rows, all forwarding to the fragment's
 * single onClick. The row views are kept in fields so unbind can detach the listeners it attached.
 * The constructor must run after the layout is inflated, and unbind may run only once.
 */
package com.privinor.park.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.privinor.park.R;

// 设置页
public class SettingFragment_ViewBinding implements Unbinder {
    private SettingFragment target;

    private View aboutView;
    private View protocolView;
    private View privacyView;
    private View versionView;
    private View inviteView;

    @UiThread
    public SettingFragment_ViewBinding(SettingFragment target, View source) {
        this.target = target;

        target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
        target.btnSignOut = Utils.findRequiredViewAsType(source, R.id.btn_sign_out, "field 'btnSignOut'", Button.class);

        // The message string names the method that needs the view and appears in the error if the
        // id is missing.
        aboutView = Utils.findRequiredView(source, R.id.l_about, "method 'onClick'");
        // DebouncingOnClickListener drops rapid repeated clicks, so a double tap opens one page,
        // not two. Each listener uses the constructor parameter target, not the field.
        aboutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        protocolView = Utils.findRequiredView(source, R.id.l_protocol, "method 'onClick'");
        protocolView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        privacyView = Utils.findRequiredView(source, R.id.l_privacy, "method 'onClick'");
        privacyView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        versionView = Utils.findRequiredView(source, R.id.l_version, "method 'onClick'");
        versionView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        inviteView = Utils.findRequiredView(source, R.id.lInvite, "method 'onClick'");
        inviteView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SettingFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvVersion = null;
        target.btnSignOut = null;

        // Each listener is removed before its field is nulled. The listeners capture the fragment,
        // so leaving them on the views would keep it reachable from the view tree.
        aboutView.setOnClickListener(null);
        aboutView = null;
        protocolView.setOnClickListener(null);
        protocolView = null;
        privacyView.setOnClickListener(null);
        privacyView = null;
        versionView.setOnClickListener(null);
        versionView = null;
        inviteView.setOnClickListener(null);
        inviteView = null;
    }
}
