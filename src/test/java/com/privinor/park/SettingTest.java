/*
 * Robolectric tests of the settings screen, reached from the mine page after logging in as seed
 * resident 1. openSettings is shared by both tests and returns only once the settings fragment is
 * on top with its view built. The logout test first cancels the confirmation, then confirms it.
 * After confirming, it checks the stored and in-memory resident state, the selected tab, the last
 * push-tag broadcast and the login screen that was started. The about test checks which page the
 * web fragment is given.
 */
package com.privinor.park;

import android.content.Intent;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.privinor.park.base.ParkApplication;
import com.privinor.park.fragment.LoginFragment;
import com.privinor.park.fragment.NormalActivity;
import com.privinor.park.fragment.SettingFragment;
import com.privinor.park.fragment.WebFragment;
import com.privinor.park.main.MainActivity;
import com.privinor.park.main.MineFragment;
import com.privinor.park.util.AppInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static com.privinor.park.MineTest.openMine;
import static com.privinor.park.MineTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings (J16), opened from the mine page of seed resident 1. */
public class SettingTest extends AppTest {

    static SettingFragment openSettings(MainActivity activity) {
        MineFragment mine = openMine(activity);
        mine.getView().findViewById(R.id.btnClick).performClick();
        // The click only queues the fragment change, so this waits for both the type and a
        // non-null view; returning earlier would hand callers a null view for their findViewById
        // calls.
        waitFor(() -> top(activity) instanceof SettingFragment && ((SettingFragment) top(activity)).getView() != null);
        return (SettingFragment) top(activity);
    }

    @Test
    public void logoutClearsTheResidentAndOpensTheLoginScreen() throws Exception {
        login("13800000001");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SettingFragment settings = openSettings(activity);
        // The version row shows the same string AppInfo reports, so any change to how the label is
        // filled shows up here.
        assertEquals(AppInfo.getVersionName(), ((TextView) settings.getView().findViewById(R.id.tv_version)).getText().toString());

        settings.getView().findViewById(R.id.btn_sign_out).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确认退出登录", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The condition is true at its first check, so the wait ends at once; a uid still equal to
        // 1 proves that the negative button kept the resident.
        waitFor(() -> true);
        assertEquals(1, AppContext.uid);

        settings.getView().findViewById(R.id.btn_sign_out).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // An empty fragment stack marks the end of logout, and every reset asserted below is read
        // only after it.
        waitFor(() -> top(activity) == null);
        assertEquals(0, AppContext.uid);
        assertEquals(0, AppContext.zoneId);
        // The stored uid must be cleared as well as AppContext, or a restart would log the
        // resident back in.
        assertEquals(0, ParkApplication.getIntPref("uid"));
        assertEquals("智慧园区", ParkApplication.getStringPref("zone_name", ""));
        assertTrue(activity.findViewById(R.id.tab_item_index).isSelected());
        assertFalse(activity.findViewById(R.id.tab_item_mine).isSelected());
        // Login also broadcasts tag results, so the loop keeps only the last one; if none exists,
        // lastTags stays null and the size check fails with an exception.
        List<Intent> broadcasts = shadowOf(activity.getApplication()).getBroadcastIntents();
        Intent lastTags = null;
        for (Intent broadcast : broadcasts) {
            if ("tag_result".equals(broadcast.getStringExtra("kind"))) lastTags = broadcast;
        }
        assertEquals(0, lastTags.getStringArrayListExtra("tags").size());

        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(NormalActivity.class.getName(), login.getComponent().getClassName());
        // Building the started intent shows that the login screen is a NormalActivity whose
        // fragment stack holds LoginFragment on top.
        NormalActivity loginScreen = Robolectric.buildActivity(NormalActivity.class, login).setup().get();
        assertEquals(LoginFragment.class, loginScreen.getFragmentStack().peek().getClass());
    }

    @Test
    public void aboutOpensItsPage() throws Exception {
        login("13800000001");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SettingFragment settings = openSettings(activity);
        settings.getView().findViewById(R.id.l_about).performClick();
        waitFor(() -> top(activity) instanceof WebFragment);
        assertEquals("http://img.parkapp.example/aboutUs_park.htm", ((WebFragment) top(activity)).getArguments().getString("url"));
    }
}
