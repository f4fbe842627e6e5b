/*
 * Binds two views of a WebFragment from its root view and clears them again later. The constructor
 * looks up the web view and the error layout by id and stores them in the target's fields. unbind
 * nulls those fields and may be called only once.
 */
package com.privinor.park.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.privinor.park.R;
import com.privinor.park.view.EmptyLayout;
import com.privinor.park.widget.ZWebView;

public class WebFragment_ViewBinding implements Unbinder {
    private WebFragment target;

    @UiThread
    public WebFragment_ViewBinding(WebFragment target, View source) {
        this.target = target;

        // Each lookup requires the view to exist with the given type, and the quoted field name
        // labels the error if it does not.
        target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", ZWebView.class);
        target.mErrorLayout = Utils.findRequiredViewAsType(source, R.id.error_layout, "field 'mErrorLayout'", EmptyLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WebFragment target = this.target;
        // A second unbind finds the target already cleared and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The reference is dropped before the fields are nulled, so a repeated call fails at the
        // check above.
        this.target = null;

        target.webView = null;
        target.mErrorLayout = null;
    }
}
