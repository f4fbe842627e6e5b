/*
 * Gives every app test a running ParkServer, granted storage and camera permissions, and helpers
 * that open screens and log in through the real UI. The app's network answers reach the paused
 * Robolectric main looper from other threads. For that reason waitFor and settle alternate idling
 * the looper with short real sleeps. Screens open in NormalActivity with the fragment class as the
 * r_id extra. Subclasses share the static server field, and some stop or replace it.
 */
package com.privinor.park;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import android.widget.EditText;

import com.privinor.park.api.ApiRequests;
import com.privinor.park.bean.User;
import com.privinor.park.fragment.NormalActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import parkserver.ParkServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Base of the tests: the server stand-in runs, and the main looper is idled while the app waits for its answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static ParkServer server;

    @BeforeClass
    public static void startServer() {
        server = ParkServer.start();
    }

    /** The resident allowed the permissions at the first start (StartTest answers the request itself). */
    @Before
    public void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** Idles the main looper until the condition holds, for up to ten seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        // At most 200 rounds of an idle plus a 50 ms sleep, about ten seconds of real time; the
        // loop stops as soon as the condition holds.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idleAWhile();
        }
        // A final idle runs anything posted during the last sleep before the condition is
        // asserted.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Waits half a second for the answers to requests already sent, then lets two seconds of the app's delayed work run
     * (such as SmartRefreshLayout's finishRefresh(1000)).
     */
    protected static void settle() {
        // Ten rounds of 50 ms give about half a second of real time for answers to arrive.
        for (int i = 0; i < 10; i++) {
            idleAWhile();
        }
        // idleFor advances the looper's own clock, so two seconds of posted delays run without
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static void idleAWhile() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            // The sleep gives the network threads real time to answer, while idle alone only runs
            // what is already queued.
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Pulls the page's list down once its last refresh has finished and the requests already sent have answered
     * (SmartRefreshLayout plays its animation).
     */
    protected static void pullToRefresh(Fragment page) {
        SmartRefreshLayout layout = page.getView().findViewById(R.id.mRefreshLayout);
        // Settling first lets the page's first load and its delayed finishRefresh complete, so the
        // state can return to None.
        settle();
        waitFor(() -> layout.getState() == RefreshState.None);
        // autoRefresh returns false when the layout cannot start a refresh, and the assertion then
        // fails.
        assertTrue(layout.autoRefresh());
        // Two simulated seconds let the pull animation and the refresh it triggers run on the
        // looper clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Logs in through the app's login screen (which also writes the "login" file the home grid reads). */
    protected static void loginThroughTheApp(String mobile) {
        // The activity is built without a fragment extra, and the overload below expects it to
        // show the login fields.
        loginThroughTheApp(Robolectric.buildActivity(NormalActivity.class).setup().get(), mobile);
    }

    /** Logs in on a login screen the caller opened: types the mobile and password, taps login, waits for it to close. */
    protected static void loginThroughTheApp(NormalActivity login, String mobile) {
        ((EditText) login.findViewById(R.id.et_reg_mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_reg_pwd)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        // A successful login closes the screen; if the login fails, waitFor times out.
        waitFor(login::isFinishing);
    }

    /** The user the server answers a login with (its data object). */
    protected static JSONObject serverUser(String mobile) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("passWord", "123456");
        params.put("device", "android");
        // Calls the app's login API synchronously and returns the data object of the JSON answer;
        // a body that isn't JSON, or has no data, throws.
        return new JSONObject(ApiRequests.login(params).execute().body()).getJSONObject("data");
    }

    /** Saves the User the server returns for a seed mobile, as the login does. */
    protected static void login(String mobile) throws Exception {
        // Bypasses the UI by mapping the server's user JSON to User with the app's Gson and saving
        // it with the password. Unlike loginThroughTheApp, it writes no login file.
        AppConfig.saveUser(AppContext.newGson().fromJson(serverUser(mobile).toString(), User.class), "123456");
    }

    /** The intent that opens this fragment in a NormalActivity, as the app opens its screens: the class as "r_id". */
    protected static Intent screenIntent(Class<?> fragment) {
        return new Intent(RuntimeEnvironment.getApplication(), NormalActivity.class).putExtra("r_id", fragment);
    }

    /** Opens this fragment in a NormalActivity. */
    protected static NormalActivity open(Class<?> fragment) {
        // setup runs the activity through create, start and resume, so the fragment's view exists
        // even though its network data may still be loading.
        return Robolectric.buildActivity(NormalActivity.class, screenIntent(fragment)).setup().get();
    }
}
