/*
 * Robolectric tests of the home page's module grid, where cell(home, id) is the tile of the module
 * with that id. A certified resident opens each module's screen, and the gates route the
 * logged-out, uncertified and pending cases. A web module opens its page, and a module without a
 * screen only shows a toast. Helpers come from HomeTest, whose stored lists hold the modules; the
 * web test adds one entry to that list and removes it again in a finally block.
 */
package com.privinor.park;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.privinor.park.fragment.AdviceFragment;
import com.privinor.park.fragment.ChatFragment;
import com.privinor.park.fragment.EventTypeFragment;
import com.privinor.park.fragment.HouseFragment;
import com.privinor.park.fragment.LoginFragment;
import com.privinor.park.fragment.MeetingPostFragment;
import com.privinor.park.fragment.NormalActivity;
import com.privinor.park.fragment.RepairTypeFragment;
import com.privinor.park.fragment.WebFragment;
import com.privinor.park.main.IndexFragment;
import com.privinor.park.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import static com.privinor.park.HomeTest.cell;
import static com.privinor.park.HomeTest.lastToast;
import static com.privinor.park.HomeTest.openHome;
import static com.privinor.park.HomeTest.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class ModuleTest extends AppTest {

    /**
     * lastToast keeps the last toast across tests, so it is cleared first. Otherwise a toast left
     * by an earlier test could satisfy an assertEquals here.
     */
    @Before
    public void freshToasts() throws Exception {
        HomeTest.forgetLastToast();
    }

    /**
     * Same as MineTest's top, but typed as Fragment so getView can be called on the result.
     */
    private static Fragment top(MainActivity activity) {
        return activity.getFragmentStack().isEmpty() ? null : activity.getFragmentStack().peek();
    }

    @Test
    public void certifiedResidentOpensTheScreenOfEachModule() {
        loginThroughTheApp("13800000001");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        IndexFragment home = openHome(controller);
        MainActivity activity = controller.get();
        // ids and screens are parallel: the tile with ids[i] must push screens.get(i), so tile 3
        // pushes RepairTypeFragment.
        int[] ids = {1, 3, 9, 12, 13};
        List<Class<?>> screens = Arrays.asList(ChatFragment.class, RepairTypeFragment.class, EventTypeFragment.class,
                MeetingPostFragment.class, AdviceFragment.class);
        for (int i = 0; i < ids.length; i++) {
            cell(home, ids[i]).performClick();
            // The wait also needs the view, so the screen is fully created before its class is
            // checked and it is popped again.
            waitFor(() -> top(activity) != null && top(activity).getView() != null);
            assertSame(screens.get(i), top(activity).getClass());
            activity.onBackPressed();
            waitFor(() -> top(activity) == null);
        }
    }

    @Test
    public void gatesSendLoggedOutToLoginUncertifiedToTheProfileAndPendingToTheAlert() throws Exception {
        // No one is logged in here. Waiting for notices makes sure the home page has loaded before
        // a tile is tapped.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        IndexFragment home = HomeTest.home(activity);
        waitFor(() -> HomeTest.notices(home).size() > 0);

        // logged out: the login screen
        cell(home, 3).performClick();
        // A logged-out tap pushes nothing and starts NormalActivity instead. Building that
        // activity from the same intent shows which screen it opens.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(NormalActivity.class.getName(), started.getComponent().getClassName());
        NormalActivity login = Robolectric.buildActivity(NormalActivity.class, started).setup().get();
        assertSame(LoginFragment.class, login.getFragmentStack().peek().getClass());

        // status 0: the profile, to submit the certification, with a toast
        login("13800000003");
        cell(home, 3).performClick();
        waitFor(() -> top(activity) != null);
        assertSame(HouseFragment.class, top(activity).getClass());
        assertEquals("请先提交认证！", lastToast());
        activity.onBackPressed();
        waitFor(() -> top(activity) == null);

        // status 1: the alert, and no screen
        login("13800000002");
        cell(home, 3).performClick();
        // Read with no wait, so the alert must appear within the click itself.
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("认证中，请耐心等待！", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        assertNull(top(activity));
    }

    @Test
    public void webModuleOpensItsPageAndAModuleWithoutScreenShowsItsToast() throws Exception {
        // A module with type 2 and a url, added before the login so the home page loads it with
        // the rest.
        JsonObject web = new JsonObject();
        web.addProperty("id", 6);
        web.addProperty("name", "园区指南");
        web.addProperty("icon", "");
        web.addProperty("type", 2);
        web.addProperty("url", "http://img.community.example/notice/1.htm");
        web.addProperty("badge", 0);
        // The add and the removal in finally lock the same list, and the removal takes this exact
        // object. The list is back to its old content even when an assertion fails.
        synchronized (stored("modules")) {
            stored("modules").add(web);
        }
        try {
            loginThroughTheApp("13800000001");
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
            IndexFragment home = openHome(controller);
            MainActivity activity = controller.get();

            cell(home, 6).performClick();
            waitFor(() -> top(activity) != null && top(activity).getView() != null);
            WebFragment page = (WebFragment) top(activity);
            assertEquals("园区指南", ((TextView) page.getView().findViewById(R.id.tv_title)).getText().toString());
            assertEquals("http://img.community.example/notice/1.htm",
                    shadowOf((android.webkit.WebView) page.getView().findViewById(R.id.webview)).getLastLoadedUrl());
            activity.onBackPressed();
            waitFor(() -> top(activity) == null);

            // Tile 8 pushes no screen: the toast is checked at once and the stack stays empty.
            cell(home, 8).performClick();
            assertEquals("功能正在完善中，敬请期待!", lastToast());
            assertNull(top(activity));
        } finally {
            synchronized (stored("modules")) {
                stored("modules").remove(web);
            }
        }
    }
}
