/*
 * Drives the app's push handling end to end under Robolectric. pushExtras broadcasts a message
 * intent to the app's own package and then idles the main looper, so whatever the receiver does on
 * arrival or on opening has already happened when it returns. The tests then read the state the
 * receiver changed (status, feed count, badges, a reloaded screen), or take the activity it
 * started through opened(). The shared server supplies the data the opened screens load, and
 * post() changes that data as another client would. badges and shows walk the view tree and skip
 * hidden views.
 */
package com.privinor.park;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privinor.park.base.ParkApplication;
import com.privinor.park.fragment.ChatFragment;
import com.privinor.park.fragment.EventDetailFragment;
import com.privinor.park.fragment.LoginFragment;
import com.privinor.park.fragment.NormalActivity;
import com.privinor.park.fragment.RepairDetailFragment;
import com.privinor.park.fragment.WebFragment;
import com.privinor.park.main.MainActivity;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTest {
    /**
     * The application the broadcasts go through; opened() reads from it the activities the
     * receiver started.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.saveBoolean("IsFirstYs", false);
    }

    /** The tests certify a resident and reply in chats: the next test class gets the seed again. */
    @AfterClass
    public static void restartServer() {
        server.stop();
    }

    @Test
    public void aChatReplyAndACertificationArriveAndOpen() {
        // setup() takes the main screen through create, start and resume, so its tabs can be
        // clicked.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // With nobody logged in yet, the mine tab starts the login screen; its intent is taken
        // from the main activity and built as a NormalActivity.
        main.get().findViewById(R.id.tab_item_mine).performClick();
        NormalActivity login = Robolectric.buildActivity(NormalActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup().get();
        loginThroughTheApp(login, "13800000002");
        // Pausing and resuming the main screen mimics coming back from the login screen after
        // logging in.
        main.pause().resume();
        View home = main.get().findViewById(R.id.lay_container);
        waitFor(() -> shows(home, "专属管家"));
        // No push has arrived yet, so no shown badge has any text; badges() joins every shown
        // badge's text, so "" means none.
        assertEquals("", badges(home));

        // the office answers in the chat: the home badge counts it, and opening the push shows it
        server.reply(2, "您好，师傅下午到", null);
        // The server holds the reply that the chat screen loads later; the type 5 arrival is what
        // the badge counts.
        push("notification_arrived", 5, 0, "物业回复了您", "");
        // badges() concatenates, so "1" means exactly one shown badge reads 1 and every other
        // badge is empty.
        waitFor(() -> badges(home).equals("1"));
        push("notification_opened", 5, 0, "物业回复了您", "");
        // opened() takes the intent the receiver started; r_id names the fragment that
        // NormalActivity hosts.
        Intent opened = opened();
        assertSame(ChatFragment.class, opened.getSerializableExtra("r_id"));
        NormalActivity chat = Robolectric.buildActivity(NormalActivity.class, opened).setup().get();
        // The activity is built from that very intent, so this shows the chat opened by the push
        // loads the reply from the server.
        waitFor(() -> shows(chat.getWindow().getDecorView(), "您好，师傅下午到"));

        // the office certifies the resident: the app knows it at once, and opening the push shows the main screen
        server.certify(2);
        push("notification_arrived", 8, 0, "认证通过", "");
        // Checked straight after push() with no wait: on arrival, type 8 sets status to 2 both in
        // memory and in the preferences.
        assertEquals(2, AppContext.status);
        assertEquals(2, ParkApplication.getIntPref("status"));
        push("notification_opened", 8, 0, "认证通过", "");
        // Opening a type 8 push starts the main screen itself, not a NormalActivity.
        assertEquals(MainActivity.class.getName(), opened().getComponent().getClassName());
    }

    @Test
    public void onArrivalEachTypeUpdatesItsState() throws Exception {
        // Reset first, so the 1 read next can only come from the type 9 arrival.
        AppContext.status = 0;
        push("notification_arrived", 9, 0, "认证申请已提交", "");
        assertEquals(1, AppContext.status);
        assertEquals(1, ParkApplication.getIntPref("status"));
        int feed = AppContext.count.getFeed();
        // Here wl_data is a JSON object, not the string that push() sends; type 10 still raises
        // the feed count by exactly one.
        pushExtras("notification_arrived", "{\"wl_data\":{\"info\":{\"type\":10,\"id\":0}}}");   // wl_data as an object
        assertEquals(feed + 1, AppContext.count.getFeed());
        // Payloads with no wl_data, or with wl_data but no info, must leave status and feed count
        // as they were, as the next two asserts check.
        pushExtras("notification_arrived", "{}");
        pushExtras("notification_arrived", "{\"wl_data\":{}}");
        assertEquals(1, AppContext.status);
        assertEquals(feed + 1, AppContext.count.getFeed());

        // an open event detail reloads when its event moves on
        String event = post("event/launch", "uid", "1", "type", "1", "content", "楼道灯不亮", "zoneId", "201");
        int id = new JSONObject(event).getJSONObject("data").getInt("id");
        Intent intent = screenIntent(EventDetailFragment.class).putExtra("id", id);
        View detail = Robolectric.buildActivity(NormalActivity.class, intent).setup().get().getWindow().getDecorView();
        // The detail first shows the server's initial progress text.
        waitFor(() -> shows(detail, "报事已提交，等待物业处理"));
        post("event/updateProgress", "uid", "1", "id", String.valueOf(id), "comment", "电工已出发");
        // The server is moved on first, then a type 27 arrival carrying this event's id is sent;
        // after that the open detail shows the new comment.
        push("notification_arrived", 27, id, "报事有新进展", "");
        waitFor(() -> shows(detail, "电工已出发"));
    }

    @Test
    public void openingEachTypeOpensItsScreenLoggedOutOrIn() throws Exception {
        // No one has logged in during this test, so a chat push opens the login fragment instead,
        // with no r_id extra.
        push("notification_opened", 5, 0, "物业回复了您", "");
        Intent login = opened();
        assertNull(login.getSerializableExtra("r_id"));
        assertSame(LoginFragment.class, Robolectric.buildActivity(NormalActivity.class, login).setup().get().getFragmentClass());
        // An event detail opens even when logged out, with the payload's id passed on as the id
        // extra.
        push("notification_opened", 27, 31, "报事有新进展", "");
        Intent event = opened();
        assertSame(EventDetailFragment.class, event.getSerializableExtra("r_id"));
        assertEquals(31, event.getIntExtra("id", 0));
        // Types 24 and 25 both open the web screen with the payload's title and url; only 25 adds
        // a type extra, set to 1.
        push("notification_opened", 24, 32, "停水通知", "http://img.community.example/notice/32.htm");
        Intent web = opened();
        assertSame(WebFragment.class, web.getSerializableExtra("r_id"));
        assertEquals("停水通知", web.getStringExtra("title"));
        assertEquals("http://img.community.example/notice/32.htm", web.getStringExtra("url"));
        assertFalse(web.hasExtra("type"));
        push("notification_opened", 25, 33, "物业费账单", "http://img.community.example/notice/33.htm");
        assertEquals(1, opened().getIntExtra("type", 0));
        // Type 9 and the unknown type 99 both fall back to the main screen.
        push("notification_opened", 9, 0, "认证申请已提交", "");
        assertEquals(MainActivity.class.getName(), opened().getComponent().getClassName());
        push("notification_opened", 99, 0, "", "");
        assertEquals(MainActivity.class.getName(), opened().getComponent().getClassName());

        login("13800000001");
        // Type 7 opens the repair detail. The payload carries no house, so the house extra 201101
        // must come from the resident who logged in just before.
        push("notification_opened", 7, 34, "报修有新进展", "");
        Intent repair = opened();
        assertSame(RepairDetailFragment.class, repair.getSerializableExtra("r_id"));
        assertEquals(34, repair.getIntExtra("id", 0));
        assertEquals(201101, repair.getIntExtra("house", 0));
        // an open chat is closed for the new one
        NormalActivity chat = open(ChatFragment.class);
        push("notification_opened", 5, 0, "物业回复了您", "");
        // Opening another chat push finishes the chat that is already open and starts a new one.
        assertTrue(chat.isFinishing());
        assertSame(ChatFragment.class, opened().getSerializableExtra("r_id"));
    }

    /** Delivers a push with the wl_data payload (as a JSON string, the way the push service passes it on). */
    private void push(String kind, int type, int id, String title, String url) {
        // Title and url are pasted in raw, so they must hold no quote or backslash. For type 5, id
        // 0 and an empty title and url, info is {"info":{"type":5,"id":0,"title":"","url":""}}.
        String info = "{\"info\":{\"type\":" + type + ",\"id\":" + id + ",\"title\":\"" + title + "\",\"url\":\"" + url + "\"}}";
        // Every quote is escaped, so the whole info object becomes one JSON string as the value of
        // wl_data: {"wl_data":"{\"info\":{\"type\":5,...}}"}.
        pushExtras(kind, "{\"wl_data\":\"" + info.replace("\"", "\\\"") + "\"}");
    }

    private void pushExtras(String kind, String extras) {
        // The action the app's push receiver listens for; setPackage keeps the broadcast inside
        // the app's own package.
        Intent intent = new Intent("cn.jpush.android.intent.RECEIVE_MESSAGE");
        intent.setPackage(app.getPackageName());
        intent.putExtra("kind", kind);
        intent.putExtra("extras", extras);
        app.sendBroadcast(intent);
        // Robolectric delivers broadcasts through the main looper; idling it runs the receiver and
        // the work it posts, so callers can assert straight after.
        shadowOf(getMainLooper()).idle();
    }

    /** The screen a push opened: started from the receiver's context, so in a new task. */
    private Intent opened() {
        // Each call consumes the next started activity in order. If the push started none, the
        // result is null and the flag check throws.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return intent;
    }

    /** Another client's call to the API (form fields as name, value, ...): the body of the answer. */
    private static String post(String endpoint, String... fields) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        // Fields are read in pairs, so an odd count throws when the last name has no value.
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        Request request = new Request.Builder().url(AppConfig.baseUrl + endpoint).post(form.build()).build();
        // try-with-resources closes the response once its body has been read in full as a string.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    /** The badges shown on the home grid. */
    private static String badges(View view) {
        // A hidden subtree contributes nothing, so badges on hidden views never count.
        if (!view.isShown()) {
            return "";
        }
        // A badge view ends the walk, and its children are not searched.
        if (view.getId() == R.id.tv_badge) {
            return ((TextView) view).getText().toString();
        }
        // Texts are joined in tree order with no separator: badges showing 1 and 3 give "13".
        StringBuilder badges = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                badges.append(badges(((ViewGroup) view).getChildAt(i)));
            }
        }
        return badges.toString();
    }

    /**
     * True when a shown TextView holds exactly the given text. The search is depth-first, stops at
     * the first match and never enters hidden views.
     */
    private static boolean shows(View view, String text) {
        if (!view.isShown()) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
