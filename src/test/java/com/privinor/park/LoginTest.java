/*
 * Tests the login screen in NormalActivity and the home page's silent re-login on pull to refresh.
 * A good login stores the user and reloads the home page. Bad input is refused locally or by the
 * server, leaving the resident logged out, and a refused re-login sends the resident back to the
 * login screen. Helpers read the home page's header, its notice titles and the latest toast.
 */
package com.privinor.park;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.privinor.park.base.ParkApplication;
import com.privinor.park.bean.Notice;
import com.privinor.park.fragment.NormalActivity;
import com.privinor.park.main.IndexFragment;
import com.privinor.park.main.MainActivity;
import com.privinor.park.storage.ObjectFileStore;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

    @Test
    public void loginSavesTheUserAndClosesTheScreen() {
        // The home page is opened and loaded before logging in, so the test can see the login
        // event reload it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        IndexFragment index = index(main);
        waitFor(() -> !notices(index).isEmpty());
        ActivityController<NormalActivity> controller = Robolectric.buildActivity(NormalActivity.class).setup();
        NormalActivity activity = controller.get();
        loginThroughTheApp(activity, "13800000001");
        assertEquals(1, AppContext.uid);
        assertTrue(AppContext.getInstance().isLoggedIn());
        // The saved login record is a JSON string that holds the mobile number.
        assertTrue(ObjectFileStore.readStringObject(activity, "login").contains("\"mobile\":\"13800000001\""));
        // the login event reloads the home page as the resident: their zone in the header, their zone's notices
        assertEquals("阳光科技园", header(index));
        // The notice list reloads asynchronously after the header updates, so this assertion
        // waits.
        waitFor(() -> notices(index).contains("阳光科技园停水通知"));
    }

    @Test
    public void refusedLoginShowsItsMessageAndLeavesTheResidentLoggedOut() {
        NormalActivity activity = Robolectric.buildActivity(NormalActivity.class).setup().get();
        EditText mobile = activity.findViewById(R.id.et_reg_mobile);
        EditText pwd = activity.findViewById(R.id.et_reg_pwd);
        // A ten-digit number is refused locally, before any request is sent.
        mobile.setText("1380000001");
        pwd.setText("123456");
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入正确的手机号", toast());
        mobile.setText("13800000001");
        // An empty password is also refused locally, with its own message.
        pwd.setText("");
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals("手机号,密码不能为空", toast());

        // A well-formed but wrong password reaches the server, and the refusal appears as an alert
        // dialog rather than a toast.
        pwd.setText("654321");
        activity.findViewById(R.id.btn_login).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals("帐号或密码错误，请重新输入", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        assertFalse(activity.isFinishing());
        assertFalse(AppContext.getInstance().isLoggedIn());
        // A value of 0 means no user id is stored.
        assertEquals(0, ParkApplication.getIntPref("uid"));
    }

    @Test
    public void homePullToRefreshLogsInAgain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        IndexFragment index = index(main);
        loginThroughTheApp("13800000001");

        // what the app keeps of the resident is saved again from the server, then the home page reloads with it
        ParkApplication.getDefaultPrefs().edit().putString("zone_name", "旧园区").apply();
        pullToRefresh(index);
        waitFor(() -> "阳光科技园".equals(AppConfig.getPref("zone_name")));
        assertEquals("阳光科技园", header(index));

        // the password was changed elsewhere: the silent login is refused, the resident is logged out, the login screen opens
        ParkApplication.getDefaultPrefs().edit().putString("password", "changed").apply();
        while (shadowOf(main).getNextStartedActivity() != null) ; // forget what the start-up opened
        pullToRefresh(index);
        // peek leaves the intent in the queue for the get on the next line.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(NormalActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(main.getString(R.string.user_account_err), toast());
        assertFalse(AppContext.getInstance().isLoggedIn());
        assertEquals(0, ParkApplication.getIntPref("uid"));
    }

    private static IndexFragment index(MainActivity main) {
        // Looks the fragment up by type among all added fragments, so the lookup does not depend
        // on the tag it was added under.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof IndexFragment) return (IndexFragment) f;
        }
        throw new AssertionError("no home page");
    }

    private static String header(IndexFragment index) {
        return ((TextView) index.getView().findViewById(R.id.header_title)).getText().toString();
    }

    /** The notice titles the home page lists. */
    private static List<String> notices(IndexFragment index) {
        List<String> titles = new ArrayList<>();
        RecyclerView list = index.getView().findViewById(R.id.mRecyclerView);
        // The adapter is used with wildcard types, so each item is cast to Notice.
        for (Object notice : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            titles.add(((Notice) notice).getTitle());
        }
        return titles;
    }


    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.title_tv)).getText().toString();
    }
}
