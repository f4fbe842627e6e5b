/*
 * Loads the page given by the url argument in a web view, with the title from the title argument.
 * When hasPic is set, a JavaScript bridge named imagelistner is registered before loading. Once
 * the page finishes, PageClient runs a script that makes every img element call that bridge's
 * openImage, which opens the image viewer. A host lookup failure sets loadError, which shows the
 * network error layout and stops later page-finished callbacks from hiding it.
 */
package com.privinor.park.fragment;

import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.privinor.park.R;
import com.privinor.park.base.fragments.BaseTitleFragment;
import com.privinor.park.image.ImageViewerLauncher;
import com.privinor.park.util.Logger;
import com.privinor.park.view.EmptyLayout;
import com.privinor.park.widget.ZWebView;

public class WebFragment extends BaseTitleFragment {
    @BindView(R.id.webview)
    ZWebView webView;

    @BindView(R.id.error_layout)
    EmptyLayout mErrorLayout;


    private boolean hasPicture;
    private int contentId, contentType;
    private boolean fromMain;

    /**
     * Uses the javascript: scheme so loadUrl runs it in the current page. The name imagelistner
     * must match the one passed to addJavascriptInterface.
     */
    private final String imageClickScript = "javascript:(function(){var objs = document.getElementsByTagName(\"img\"); " +
            "for(var i=0;i<objs.length;i++)  {    objs[i].onclick=function()  " +
            "    {          window.imagelistner.openImage(this.src);      }  }})()";

    private void injectImageClickScript() {
        // The null check covers a callback arriving after the binding has cleared webView.
        if (webView != null) {
            webView.loadUrl(imageClickScript);
        }
    }

    public class PageClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            try {
                // After a host lookup error, the error layout stays visible and no script is
                // injected.
                if (loadError) {
                    return;
                }
                if (hasPicture) {
                    injectImageClickScript();
                }
                mErrorLayout.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            try {
                // getErrorCode is only called from API 23 on, so older devices never set loadError
                // here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (error.getErrorCode() == ERROR_HOST_LOOKUP) {
                        loadError = true;
                        mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean loadError = false;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_web;
    }

    @Override
    protected int getTitleResId() {
        return 0;
    }

    @Override
    protected void initViews(View rootView) {
        // Resize mode lets the page shrink to fit above the keyboard.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.initViews(rootView);
        final String url = arguments.getString("url");
        String title = arguments.getString("title", "");
        contentId = arguments.getInt("id");
        contentType = arguments.getInt("type", 0);
        hasPicture = arguments.getBoolean("hasPic", false);
        fromMain = arguments.getBoolean("fromMain", false);
        setTitle(title);
        // The bridge is added before loadUrl so the loaded page can see it.
        if (hasPicture) {
            webView.addJavascriptInterface(new ImageJsBridge(), "imagelistner");
        }
        webView.setWebViewClient(new PageClient());
        webView.loadUrl(url);
    }

    private class ImageJsBridge {
        /**
         * Called from page script. WebView runs such methods on a background thread, not the UI
         * thread.
         */
        @JavascriptInterface
        public void openImage(String img) {
            Logger.error("webimg=" + img);
            ImageViewerLauncher.openUrl(getContext(), img);
        }
    }
}
