/*
 * Robolectric tests of the mine tab of MainActivity. Each test logs a seed resident in, builds the
 * activity and opens the tab with openMine, then checks the header texts and which screen each
 * menu row, the house row and the button push. Pushed screens are seen through top, which returns
 * null once the fragment stack is empty, so waiting for null marks the return to the mine page.
 * The row and toast helpers come from ProfileTest, and one test writes to the server before
 * refreshing.
 */
package com.privinor.park;

import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.privinor.park.api.ApiRequests;
import com.privinor.park.fragment.AdviceFragment;
import com.privinor.park.fragment.EditFragment;
import com.privinor.park.fragment.EventListFragment;
import com.privinor.park.fragment.HouseFragment;
import com.privinor.park.fragment.MeetingListFragment;
import com.privinor.park.fragment.NormalActivity;
import com.privinor.park.fragment.RepairListFragment;
import com.privinor.park.fragment.SettingFragment;
import com.privinor.park.main.MainActivity;
import com.privinor.park.main.MineFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import parkserver.ParkServer;

import static com.privinor.park.ProfileTest.find;
import static com.privinor.park.ProfileTest.tapRow;
import static com.privinor.park.ProfileTest.assertToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mine page (J8); the server is restarted after each test. */
public class MineTest extends AppTest {

    /**
     * Runs after every test: the server a test has changed is stopped, and a newly started one
     * takes its place for the next test.
     */
    @After
    public void freshServer() {
        server.stop();
        server = ParkServer.start();
    }

    /**
     * Opens the page with two waits: first until the fragment manager holds a MineFragment under
     * its class-name tag, then until its view shows the 报修记录 row. Callers therefore never get a
     * null view or an unfilled menu.
     */
    static MineFragment openMine(MainActivity activity) {
        activity.findViewById(R.id.tab_item_mine).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(MineFragment.class.getName()) != null);
        MineFragment mine = (MineFragment) activity.getSupportFragmentManager().findFragmentByTag(MineFragment.class.getName());
        waitFor(() -> mine.getView() != null && find(mine.getView(), "报修记录") != null);
        return mine;
    }

    static String header(MineFragment mine, int id) {
        return ((TextView) mine.getView().findViewById(id)).getText().toString();
    }

    /**
     * Peeks without popping, so repeated calls inside a wait all see the same screen; an empty
     * stack means only the tab page is showing.
     */
    static Object top(MainActivity activity) {
        return activity.getFragmentStack().isEmpty() ? null : activity.getFragmentStack().peek();
    }

    @Test
    public void headerAndMenuOfACertifiedResident() throws Exception {
        login("13800000001");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MineFragment mine = openMine(activity);
        assertEquals("张伟", header(mine, R.id.tv_name));
        // A certified resident gets an empty status line, where the other tests see 认证中 and 未认证.
        assertEquals("", header(mine, R.id.tvStatus));
        assertEquals("阳光科技园A栋101室", header(mine, R.id.tvAddress));

        // Each pair is a row label and the screen class it must push. After each tap the test
        // presses back and waits for an empty stack, so the next row is tapped from the mine page
        // alone.
        Object[][] menu = {{"报修记录", RepairListFragment.class}, {"报事记录", EventListFragment.class},
                {"会务记录", MeetingListFragment.class}, {"我的建议", AdviceFragment.class}};
        for (Object[] item : menu) {
            tapRow(mine.getView(), (String) item[0]);
            assertEquals(item[1], top(activity).getClass());
            activity.onBackPressed();
            waitFor(() -> top(activity) == null);
        }
        mine.getView().findViewById(R.id.l_home).performClick();
        waitFor(() -> top(activity) instanceof HouseFragment);
        activity.onBackPressed();
        mine.getView().findViewById(R.id.btnClick).performClick();
        waitFor(() -> top(activity) instanceof SettingFragment);
    }

    @Test
    public void menuGoesThroughTheCertificationGate() throws Exception {
        login("13800000002"); // certification pending
        MainActivity pending = Robolectric.buildActivity(MainActivity.class).setup().get();
        MineFragment mine = openMine(pending);
        assertEquals("认证中", header(mine, R.id.tvStatus));
        tapRow(mine.getView(), "报修记录");
        // The alert is read right after the tap with no wait, and nothing has been pushed.
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("认证中，请耐心等待！", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        assertEquals(null, top(pending));

        login("13800000003"); // not certified
        MainActivity uncertified = Robolectric.buildActivity(MainActivity.class).setup().get();
        MineFragment mine3 = openMine(uncertified);
        assertEquals("未认证", header(mine3, R.id.tvStatus));
        tapRow(mine3.getView(), "报修记录");
        assertToast("请先提交认证！");
        // An uncertified resident lands on the profile, a HouseFragment now on top, and the name
        // is edited there.
        HouseFragment house = (HouseFragment) top(uncertified);

        // a name changed in the profile shows on the mine page once the profile closes
        house.getView().findViewById(R.id.tv_name).performClick();
        waitFor(() -> top(uncertified) instanceof EditFragment);
        EditFragment editor = (EditFragment) top(uncertified);
        editor.getView().<EditText>findViewById(R.id.editText).setText("王小强");
        editor.getView().findViewById(R.id.tv_right).performClick();
        waitFor(() -> top(uncertified) == house);
        uncertified.onBackPressed();
        // The header is polled, not read once, since the new name reaches the mine page some time
        // after back is pressed.
        waitFor(() -> "王小强".equals(header(mine3, R.id.tv_name)));
    }

    @Test
    public void pullToRefreshLogsInAgain() throws Exception {
        login("13800000001");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MineFragment mine = openMine(activity);
        Map<String, String> params = new HashMap<>();
        params.put("uid", "1");
        params.put("name", "张大伟");
        // Changes the name of uid 1 on the server without going through the app, so the header can
        // only show it if the refresh fetched the user again.
        ApiRequests.postToPath("user/modify", params).execute();

        pullToRefresh(mine);
        waitFor(() -> "张大伟".equals(header(mine, R.id.tv_name)));

        // a password changed elsewhere: the silent login fails and the login screen opens
        AppContext.saveString("password", "654321");
        pullToRefresh(mine);
        waitFor(() -> AppContext.uid == 0);
        assertToast("帐号或密码错误，请重新登录");
        assertEquals(NormalActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

}
