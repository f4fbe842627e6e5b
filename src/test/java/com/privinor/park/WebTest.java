package com.privinor.park;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.privinor.park.fragment.NormalActivity;
import com.privinor.park.fragment.RepairListFragment;
import com.privinor.park.fragment.WebFragment;
import com.privinor.park.main.IndexFragment;
import com.privinor.park.main.MainActivity;
import com.privinor.park.view.EmptyLayout;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import parkserver.ParkServer;

import static com.privinor.park.HomeTest.lastToast;
import static com.privinor.park.HomeTest.noticeRow;
import static com.privinor.park.HomeTest.notices;
import static com.privinor.park.HomeTest.openHome;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class WebTest extends AppTest {
    @Before
    public void freshToasts() throws Exception {
        HomeTest.forgetLastToast();
    }

    private static final String URL = "http://img.unknown-host.example/yhxy_park.htm";

    private static String title(Fragment page) {
        return ((TextView) page.getView().findViewById(R.id.tv_title)).getText().toString();
    }

    private static ShadowWebView web(Fragment page) {
        return shadowOf((WebView) page.getView().findViewById(R.id.webview));
    }

    private static EmptyLayout errorLayout(Fragment page) {
        return page.getView().findViewById(R.id.error_layout);
    }

    private static String message(View layout) {
        return ((TextView) ((android.view.ViewGroup) ((android.view.ViewGroup) layout).getChildAt(0)).getChildAt(1)).getText().toString();
    }

    private static WebResourceError error(int code) {
        return new WebResourceError() {
            @Override
            public int getErrorCode() {
                return code;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR";
            }
        };
    }

    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public android.net.Uri getUrl() {
                return android.net.Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public java.util.Map<String, String> getRequestHeaders() {
                return new java.util.HashMap<>();
            }
        };
    }

    @Test
    public void aNoticeAndABannerOpenTheirPageWithTitleAndUrl() throws Exception {
        login("13800000001");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        IndexFragment home = openHome(controller);
        MainActivity activity = controller.get();
        noticeRow(home, 0).performClick();
        waitFor(() -> !activity.getFragmentStack().isEmpty());
        Fragment page = activity.getFragmentStack().peek();
        assertEquals(WebFragment.class, page.getClass());
        assertEquals(notices(home).get(0).getTitle(), title(page));
        assertEquals(notices(home).get(0).getUrl(), web(page).getLastLoadedUrl());
        assertEquals(View.VISIBLE, errorLayout(page).getVisibility());
        web(page).getWebViewClient().onPageFinished(page.getView().findViewById(R.id.webview), web(page).getLastLoadedUrl());
        assertEquals(View.GONE, errorLayout(page).getVisibility());
        activity.onBackPressed();
        waitFor(() -> activity.getFragmentStack().isEmpty());
        ((RecyclerView) home.getView().findViewById(R.id.mRecyclerView)).scrollToPosition(0);

        Banner banner = home.getView().findViewById(R.id.banner);
        banner.setCurrentItem(2, false);
        RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        pages.findViewHolderForAdapterPosition(banner.getCurrentItem()).itemView.performClick();
        waitFor(() -> !activity.getFragmentStack().isEmpty());
        page = activity.getFragmentStack().peek();
        assertEquals("阳光科技园停水通知", title(page));
        assertEquals("http://img.community.example/notice/2.htm", web(page).getLastLoadedUrl());
    }

    @Test
    public void aFailedHostLookupShowsTheErrorLayoutAndOtherErrorsLetThePageShow() {
        Intent intent = screenIntent(WebFragment.class).putExtra("title", "服务协议")
                .putExtra("url", URL);
        NormalActivity activity = Robolectric.buildActivity(NormalActivity.class, intent).setup().get();
        Fragment page = activity.getFragmentStack().peek();
        WebView view = page.getView().findViewById(R.id.webview);
        WebViewClient client = web(page).getWebViewClient();

        client.onReceivedError(view, request(URL), error(WebViewClient.ERROR_HOST_LOOKUP));
        client.onPageFinished(view, URL);
        assertEquals(View.VISIBLE, errorLayout(page).getVisibility());
        assertEquals("网络不给力，点击屏幕重新加载", message(errorLayout(page)));

        activity = Robolectric.buildActivity(NormalActivity.class, intent).setup().get();
        page = activity.getFragmentStack().peek();
        view = page.getView().findViewById(R.id.webview);
        client = web(page).getWebViewClient();
        client.onReceivedError(view, request(URL), error(WebViewClient.ERROR_FILE_NOT_FOUND));
        client.onPageFinished(view, URL);
        assertEquals(View.GONE, errorLayout(page).getVisibility());
    }

    @Test
    public void emptyLayoutShowsTheNetworkErrorRetriesOnATapAndShowsNoData() throws Exception {
        login("13800000003");
        server.stop();
        try {
            NormalActivity activity = open(RepairListFragment.class);
            EmptyLayout layout = activity.getFragmentStack().peek().getView().findViewById(R.id.mErrorLayout);
            waitFor(() -> layout.getErrorState() == 1);
            assertEquals("网络不给力，点击屏幕重新加载", message(layout));
            assertEquals("请检查网络！", lastToast());

            server = ParkServer.start();
            layout.performClick();
            assertEquals("加载中…", message(layout));
            waitFor(() -> layout.getErrorState() == 3);
            assertEquals("暂无数据，点击屏幕刷新", message(layout));
            assertEquals(View.VISIBLE, layout.getVisibility());
        } finally {
            server = ParkServer.start();
        }
    }
}
