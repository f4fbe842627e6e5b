/*
 * Applies one fixed set of WebView settings from every constructor, so instances built from XML
 * and from code behave alike. JavaScript and DOM storage are on, UTF-8 is the default text
 * encoding, and a wide viewport with overview mode lays a page out at its own width, then scales
 * it to fit the screen.
 */
package com.privinor.park.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Web view with the settings the app's pages need: JavaScript (the image-tap script and bridge
 * depend on it), DOM storage, and pages fitted to the screen width.
 */
public class ZWebView extends WebView {

    public ZWebView(Context context) {
        super(context);
        initSettings();
    }

    public ZWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    public ZWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSettings();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // A chrome client lets pages run alert() and report progress.
        setWebChromeClient(new WebChromeClient());
    }
}
