/*
 * Robolectric tests of start-up: the splash delay, the first-start privacy dialog, the permission
 * check that leads to a version check or to the settings, and the push tags set for a logged-out
 * user and for a resident. The tests share the Application captured before each test, the server
 * from AppTest and the PERMISSIONS array, which each test grants or denies through the shadow
 * before building an activity. Delayed work runs only when the main looper is advanced with idle
 * or idleFor, so timings are checked step by step. Push-service results arrive as broadcasts,
 * which answers reads back by sequence.
 */
package com.privinor.park;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.privinor.park.fragment.LoginFragment;
import com.privinor.park.fragment.NormalActivity;
import com.privinor.park.fragment.WebFragment;
import com.privinor.park.main.IndexFragment;
import com.privinor.park.main.MainActivity;
import com.privinor.park.main.nav.NavigationButton;

import com.yanzhenjie.permission.bridge.BridgeActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {
    /**
     * The order matters: the denial test compares the requested permissions with this array as a
     * list.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void splashOpensTheHomeTabAndATabTappedWhileLoggedOutOpensLogin() {
        // Granting every permission first keeps the splash out of the permission request path.
        shadowOf(app).grantPermissions(PERMISSIONS);
        AppStart splash = Robolectric.buildActivity(AppStart.class).setup().get();
        // Nothing is started at 1000 ms but MainActivity is started by 1100 ms, so the splash
        // delay lies in (1000, 1100] ms.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        NavigationButton home = main.findViewById(R.id.tab_item_index);
        NavigationButton mine = main.findViewById(R.id.tab_item_mine);
        assertTrue(home.isSelected());
        assertTrue(home.getFragment() instanceof IndexFragment);
        assertTrue(home.getFragment().isVisible());

        mine.performClick();
        // Tapping mine while logged out does not select the tab; it starts the login screen
        // instead.
        assertFalse(mine.isSelected());
        Intent login = shadowOf(main).getNextStartedActivity();
        NormalActivity screen = Robolectric.buildActivity(NormalActivity.class, login).setup().get();
        assertSame(LoginFragment.class, screen.getFragmentClass());
        assertTrue(screen.findViewById(R.id.btn_login).isShown());
    }

    @Test
    public void privacyDialogOnFirstStartLinksCancelAndAgree() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        // IsFirstYs is not saved here, unlike in the other tests, so this start counts as the
        // first one and the privacy dialog opens.
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView text = dialog.findViewById(R.id.tvText);
        Spanned spanned = (Spanned) text.getText();
        // The spans come back in text order: links[0] is the service agreement and links[1] is the
        // privacy policy.
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        assertEquals("《服务协议》", spanned.subSequence(spanned.getSpanStart(links[0]), spanned.getSpanEnd(links[0])).toString());
        assertEquals("《隐私政策》", spanned.subSequence(spanned.getSpanStart(links[1]), spanned.getSpanEnd(links[1])).toString());
        links[1].onClick(text);
        Intent web = shadowOf(first).getNextStartedActivity();
        // NormalActivity is told which fragment to host through the r_id extra, and the page to
        // load through url.
        assertSame(WebFragment.class, web.getSerializableExtra("r_id"));
        assertEquals("http://img.provider.example/yszc_park.htm", web.getStringExtra("url"));
        NormalActivity page = Robolectric.buildActivity(NormalActivity.class, web).setup().get();
        assertEquals("隐私政策", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());

        // cancel ends the app
        SecurityManager before = System.getSecurityManager();
        // System.exit is turned into a SecurityException carrying its status, so the test survives
        // the cancel button. checkPermission is empty so that every other check, including
        // restoring the old manager, passes.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            dialog.findViewById(R.id.win_cancle).performClick();
            // fail throws an AssertionError, which the catch below does not take, so a missing
            // exit fails the test.
            fail("the app did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restoring in finally keeps the replacement from affecting later tests even when an
            // assertion fails.
            System.setSecurityManager(before);
        }
        assertTrue(first.isFinishing());

        // not agreed: it comes back; agreed: it stays away
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog again = ShadowDialog.getLatestDialog();
        // Cancelling saved nothing, so a fresh MainActivity shows a new privacy dialog.
        assertTrue(again != dialog && again.isShowing());
        again.findViewById(R.id.win_sure).performClick();
        assertFalse(again.isShowing());
        Robolectric.buildActivity(MainActivity.class).setup();
        // After agreeing, the next start shows no dialog, so the latest one is still the same
        // object.
        assertSame(again, ShadowDialog.getLatestDialog());
    }

    @Test
    public void grantedPermissionsCheckTheVersionDeniedOnesLeadToTheSettings() {
        AppContext.saveBoolean("IsFirstYs", false);
        Map<String, String> newer = new HashMap<>();
        newer.put("androidBuild", "2");
        // Build 2 is published so that the start-up check finds a newer version; the finally block
        // publishes build 1 again so that later tests see no update even if this part fails.
        server.publishVersion(newer);
        Dialog update;
        try {
            shadowOf(app).grantPermissions(PERMISSIONS);
            Robolectric.buildActivity(MainActivity.class).setup();
            // The version check answers asynchronously, so the update dialog is awaited instead of
            // being read at once.
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
            update = ShadowDialog.getLatestDialog();
            TextView title = update.findViewById(androidx.appcompat.R.id.alertTitle);
            assertTrue(title.getText().toString().startsWith("发现新版本"));
        } finally {
            newer.put("androidBuild", "1");
            server.publishVersion(newer);
        }

        // With the permissions denied, MainActivity asks for them through the permission library's
        // bridge activity and skips the version check.
        shadowOf(app).denyPermissions(PERMISSIONS);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent request = shadowOf(main).getNextStartedActivity();
        assertEquals(BridgeActivity.class.getName(), request.getComponent().getClassName());
        BridgeActivity bridge = Robolectric.buildActivity(BridgeActivity.class, request).setup().get();
        assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(shadowOf(bridge).getLastRequestedPermission().requestedPermissions));
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(bridge).getNextStartedActivity().getAction());
        // Denying all three finishes the bridge, and the app answers with a dialog that offers the
        // system settings.
        bridge.onRequestPermissionsResult(shadowOf(bridge).getLastRequestedPermission().requestCode, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(bridge.isFinishing());
        // The update dialog from the first half would still be the latest one, so the wait is for
        // any other dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != update);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) alert.findViewById(android.R.id.message)).getText().toString().startsWith("没有权限"));
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button's start of the settings activity runs only after the looper is idled.
        shadowOf(getMainLooper()).idle();
        assertEquals("android.settings.APPLICATION_SETTINGS", shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void pushTagsAreSetForTheResidentAndATimedOutResultRetriesItsAction() {
        AppContext.saveBoolean("IsFirstYs", false);
        shadowOf(app).grantPermissions(PERMISSIONS);
        // tagSequence before setup is the sequence the logged-out tag action will use. The refused
        // result sent next has a non-zero errorCode, so answers ignores it, and it only tests that
        // a refusal is not retried.
        int loggedOut = AppContext.tagSequence;
        app.sendBroadcast(tagResult(loggedOut, 6011));   // refused: not tried again
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(getMainLooper()).idle();
        // The logged-out action sets only the public tag and succeeds once.
        assertEquals(Collections.singletonList(Collections.singletonList("public")), answers(loggedOut));

        main.get().findViewById(R.id.tab_item_mine).performClick();
        NormalActivity login = Robolectric.buildActivity(NormalActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup().get();
        loginThroughTheApp(login, "13800000001");

        // Login has moved tagSequence on, so this is the resident's action.
        int resident = AppContext.tagSequence;
        app.sendBroadcast(tagResult(resident, 6002));    // timed out: tried again after a minute
        main.pause().resume();
        shadowOf(getMainLooper()).idle();
        // The resident's tags are public, the user id and two zone tags; answers counts only
        // successful results, so the timed-out fake is not among them.
        List<String> tags = Arrays.asList("public", "user_1", "zone_201", "zone_201_201101");
        assertEquals(Collections.singletonList(tags), answers(resident));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
        // A second identical answer after 60 seconds is the retry of the timed-out action; the
        // logged-out count staying at 1 shows the refused one was never repeated.
        assertEquals(Arrays.asList(tags, tags), answers(resident));
        assertEquals(1, answers(loggedOut).size());
    }

    private Intent tagResult(int sequence, int errorCode) {
        Intent intent = new Intent("cn.jpush.android.intent.RECEIVE_MESSAGE");
        // Limiting the intent to the app's package delivers it only to the app's own receivers,
        // like a real push-service result.
        intent.setPackage(app.getPackageName());
        intent.putExtra("kind", "tag_result");
        intent.putExtra("sequence", sequence);
        intent.putExtra("errorCode", errorCode);
        return intent;
    }

    /** The tags in each answer of the push service to the action with this sequence. */
    private List<List<String>> answers(int sequence) {
        List<List<String>> answers = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            // A broadcast without errorCode reads as -1 and is never counted; only errorCode 0, a
            // success, adds its tag list.
            if ("tag_result".equals(intent.getStringExtra("kind")) && intent.getIntExtra("sequence", 0) == sequence
                    && intent.getIntExtra("errorCode", -1) == 0) {
                answers.add(intent.getStringArrayListExtra("tags"));
            }
        }
        return answers;
    }
}
