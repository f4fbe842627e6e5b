/*
 * Drives MainActivity's home page under Robolectric against the shared test server and checks its
 * header, module grid, chat badge, banner and notice list. It also covers paging, pull to refresh,
 * date display, picture recycling on reused rows and the offline cache. Helpers reach into the
 * screen by view id and into the list and grid adapters. stored reaches by reflection into the
 * server's data, so a test can add notices but must remove them again in a finally block. Tests
 * that touch the unread chat count call readChat before and after, so each one starts and leaves
 * the count at zero.
 */
package com.privinor.park;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.privinor.park.api.ApiRequests;
import com.privinor.park.base.ParkApplication;
import com.privinor.park.bean.Module;
import com.privinor.park.bean.Notice;
import com.privinor.park.main.IndexFragment;
import com.privinor.park.main.MainActivity;
import com.privinor.park.storage.ObjectFileStore;
import com.youth.banner.Banner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import parkserver.ParkServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTest {

    /**
     * Finds the home fragment by a tag equal to its class name, and returns null if MainActivity
     * did not add it under that tag.
     */
    static IndexFragment home(MainActivity activity) {
        return (IndexFragment) activity.getSupportFragmentManager().findFragmentByTag(IndexFragment.class.getName());
    }

    /** The home page once its first notice page is shown. */
    static IndexFragment openHome(ActivityController<MainActivity> controller) {
        // setup drives the activity through create, start and resume. The wait for at least one
        // notice means the first page has arrived and been bound before callers inspect rows.
        IndexFragment home = home(controller.setup().get());
        waitFor(() -> notices(home).size() > 0);
        return home;
    }

    static List<Notice> notices(IndexFragment home) {
        // getData is the adapter's live list, so its size grows as later pages are appended.
        return adapter(home.getView().findViewById(R.id.mRecyclerView)).getData();
    }

    static BaseQuickAdapter adapter(RecyclerView list) {
        return (BaseQuickAdapter) list.getAdapter();
    }

    /** The row of the notice at this index, scrolled into view. */
    static View noticeRow(IndexFragment home, int index) {
        RecyclerView list = home.getView().findViewById(R.id.mRecyclerView);
        // Adapter positions count the header views first, so with one header, notice 0 sits at
        // position 1.
        int position = adapter(list).getHeaderLayoutCount() + index;
        list.scrollToPosition(position);
        // Scrolling only requests a layout. Idling the main looper lets that layout run, so the
        // holder exists; findViewHolderForAdapterPosition returns null for rows that are not laid
        // out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static RecyclerView grid(IndexFragment home) {
        return home.getView().findViewById(R.id.mGridView);
    }

    /** The grid cell of the module with this id. */
    static View cell(IndexFragment home, int moduleId) {
        RecyclerView grid = grid(home);
        List<Module> modules = adapter(grid).getData();
        // The data index is used directly as the adapter position, which holds only while the grid
        // adapter has no header. Entries where isEmpty is true are skipped, so a blank filler cell
        // is never returned.
        for (int i = 0; i < modules.size(); i++) {
            if (modules.get(i).getId() == moduleId && !modules.get(i).isEmpty()) {
                return grid.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        // Throwing here makes a missing module fail at the lookup rather than at a later null
        // dereference.
        throw new AssertionError("no module " + moduleId);
    }

    @Before
    public void freshToasts() throws Exception {
        forgetLastToast();
    }

    /** The app drops a toast that repeats the last one within 2 s; a test starts as a fresh app would. */
    static void forgetLastToast() throws Exception {
        // The field is static, so setLong takes a null target. Zero puts the last toast far in the
        // past.
        Field time = ParkApplication.class.getDeclaredField("lastToastTime");
        time.setAccessible(true);
        time.setLong(null, 0);
    }

    static String lastToast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.title_tv)).getText().toString();
    }

    /** A list of the server stand-in's store (notices, modules), to add test data to and take it away again. */
    @SuppressWarnings("unchecked")
    static List<JsonObject> stored(String name) throws Exception {
        // Both fields are private and are read by reflection: first the server's store object,
        // then the named list inside it. The returned list is the same object the server holds, so
        // edits take effect on the next request. Callers make their edits inside synchronized
        // blocks on that list.
        Field store = ParkServer.class.getDeclaredField("store");
        store.setAccessible(true);
        Object s = store.get(server);
        Field list = s.getClass().getDeclaredField(name);
        list.setAccessible(true);
        return (List<JsonObject>) list.get(s);
    }

    static JsonObject notice(int id, int zoneId, String title, long createtime) {
        // Builds a notice in the server's JSON shape. An empty img means the row shows no picture,
        // pv 0 gives the read count of 0 that the rows show, and createtime is in seconds.
        JsonObject n = new JsonObject();
        n.addProperty("id", id);
        n.addProperty("zone_id", zoneId);
        n.addProperty("title", title);
        n.addProperty("img", "");
        n.addProperty("pv", 0);
        n.addProperty("createtime", createtime);
        n.addProperty("url", "http://img.community.example/notice/" + id + ".htm");
        n.addProperty("content", title);
        return n;
    }

    /** The resident reads the chat, which clears the unread count behind the chat badge. */
    static void readChat(int uid) throws Exception {
        // Sent synchronously on its own client, outside the app's request code. The response is
        // closed at once because only the side effect matters.
        new OkHttpClient().newCall(new Request.Builder().url("http://wuyeapi.community.example/api/userChat")
                .post(new FormBody.Builder().add("uid", String.valueOf(uid)).build()).build()).execute().close();
    }

    static TextView badge(IndexFragment home, int moduleId) {
        return cell(home, moduleId).findViewById(R.id.tv_badge);
    }

    @Test
    public void homeShowsZoneModulesChatBadgeBannerAndNotices() throws Exception {
        // Clearing first and then posting one reply makes the expected count exactly 1, whatever
        // earlier tests left behind.
        readChat(2);
        server.reply(2, "您好，有什么可以帮您？", null);
        try {
            loginThroughTheApp("13800000002");
            IndexFragment home = openHome(Robolectric.buildActivity(MainActivity.class));

            assertEquals("阳光科技园", ((TextView) home.getView().findViewById(R.id.header_title)).getText().toString());
            List<String> names = new ArrayList<>();
            for (Object m : adapter(grid(home)).getData()) names.add(((Module) m).getName());
            // Six named modules followed by two entries with null names, which are the blank cells
            // that fill out the grid.
            assertEquals("[专属管家, 报修维修, 智慧门禁, 一键报事, 会务服务, 我的建议, null, null]", names.toString());
            assertEquals(View.VISIBLE, badge(home, 1).getVisibility());
            assertEquals("1", badge(home, 1).getText().toString());
            assertEquals(View.GONE, badge(home, 3).getVisibility());
            assertEquals(2, ((Banner) home.getView().findViewById(R.id.banner)).getRealCount());
            List<String> titles = new ArrayList<>();
            for (Notice n : notices(home)) titles.add(n.getTitle());
            assertEquals("[消防演练通知, 阳光科技园停水通知, 园区服务平台上线通知]", titles.toString());
            assertTrue(((TextView) noticeRow(home, 0).findViewById(R.id.tv_more)).getText().toString().contains("阅读量"));
        } finally {
            // Runs even when an assertion fails, so the reply posted above never leaves an unread
            // count for later tests.
            readChat(2);
        }
    }

    @Test
    public void chatBadgeIsRefreshedWhenTheHomePageResumes() throws Exception {
        login("13800000002");
        // Clearing after login but before the screen opens makes the start's own count request see
        // zero, which the first assertion relies on.
        readChat(2);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        IndexFragment home = openHome(controller);
        assertEquals(View.GONE, badge(home, 1).getVisibility());
        // Without this step, the reply could arrive before the start's count request answers. The
        // badge would then show 1 without any refresh on resume.
        settle(); // the start's own count request answers before the reply
        server.reply(2, "报修已派单", null);
        try {
            // Pausing and resuming is the only trigger here for a second count request, and the
            // wait requires the badge to become visible from it.
            controller.pause().resume();
            waitFor(() -> badge(home, 1).getVisibility() == View.VISIBLE);
            assertEquals("1", badge(home, 1).getText().toString());
        } finally {
            readChat(2);
        }
    }

    @Test
    public void loadMoreAppendsTheNextNoticePageAndKeepsTheBadge() throws Exception {
        List<JsonObject> added = new ArrayList<>();
        // Adds 21 notices in zone 201 with createtimes older than the seed notices. With the 3
        // seed notices that makes 24, so the first page holds 20 and the second holds the
        // remaining 4.
        for (int i = 0; i < 21; i++) added.add(notice(9100 + i, 201, "旧通知" + i, 1600000000L + i));
        synchronized (stored("notices")) {
            stored("notices").addAll(added);
        }
        readChat(2);
        server.reply(2, "您好", null);
        try {
            login("13800000002");
            IndexFragment home = openHome(Robolectric.buildActivity(MainActivity.class));
            assertEquals(20, notices(home).size());
            assertEquals("1", badge(home, 1).getText().toString());
            // The adapter's footer layout wraps the load-more view, and clicking that view
            // requests the next page.
            View footer = ((ViewGroup) adapter(home.getView().findViewById(R.id.mRecyclerView)).getFooterLayout()).getChildAt(0);
            footer.performClick();
            waitFor(() -> notices(home).size() == 24);
            // The list is ordered newest first, so the oldest added notice (createtime 1600000000)
            // lands last, at index 23.
            assertEquals("旧通知0", notices(home).get(23).getTitle());
            // After the short second page, the footer switches to its no-more text.
            assertEquals(home.getString(R.string.footer_type_not_more), ((TextView) footer.findViewById(R.id.tv_loader)).getText().toString());
            // the notification request carries no uid: its page must not clear the resident's badges
            assertEquals(View.VISIBLE, badge(home, 1).getVisibility());
        } finally {
            readChat(2);
            synchronized (stored("notices")) {
                stored("notices").removeAll(added);
            }
        }
    }

    @Test
    public void pullToRefreshLogsInAgainAndReloadsTheNotices() throws Exception {
        login("13800000001");
        IndexFragment home = openHome(Robolectric.buildActivity(MainActivity.class));
        // uid 1's zone lists the three seed notices, so the refresh must raise the count to four.
        assertEquals(3, notices(home).size());
        // A createtime of 1900000000 is later than every seed notice, so this notice must appear
        // at the top after the reload.
        JsonObject fresh = notice(9200, 201, "电梯维保通知", 1900000000L);
        synchronized (stored("notices")) {
            stored("notices").add(fresh);
        }
        try {
            pullToRefresh(home);
            waitFor(() -> notices(home).size() == 4);
            assertEquals("电梯维保通知", notices(home).get(0).getTitle());
        } finally {
            synchronized (stored("notices")) {
                stored("notices").remove(fresh);
            }
        }
    }

    @Test
    public void aNoticeOfTodaysDateInAnotherMonthShowsItsDate() throws Exception {
        // this year, today's day of the month and time, in January (or in March when it is January)
        Calendar then = Calendar.getInstance();
        // January and March both have 31 days, so keeping today's day of the month never rolls the
        // date into another month. Switching to March when it is January keeps the month different
        // from the current one.
        then.set(Calendar.MONTH, then.get(Calendar.MONTH) == Calendar.JANUARY ? Calendar.MARCH : Calendar.JANUARY);
        // Calendar gives milliseconds, and the notice takes seconds.
        JsonObject other = notice(9300, 201, "绿化养护通知", then.getTimeInMillis() / 1000);
        synchronized (stored("notices")) {
            stored("notices").add(other);
        }
        try {
            login("13800000001");
            IndexFragment home = openHome(Robolectric.buildActivity(MainActivity.class));
            int index = 0;
            while (!notices(home).get(index).getTitle().equals("绿化养护通知")) index++;
            // A notice from another month shows year, month and day without leading zeros and a
            // 24-hour time, then two spaces and the read count.
            assertEquals(new SimpleDateFormat("yy-M-d HH:mm").format(then.getTime()) + "  阅读量0",
                    ((TextView) noticeRow(home, index).findViewById(R.id.tv_more)).getText().toString());
        } finally {
            synchronized (stored("notices")) {
                stored("notices").remove(other);
            }
        }
    }

    @Test
    public void aNoticeWithoutAPictureShowsNoneOnARecycledRow() throws Exception {
        ArrayList<String> file = new ArrayList<>();
        file.add(RepairTest.image("notice.png", 8).getPath());
        String uploaded = new JSONObject(ApiRequests.uploadFiles(file).execute().body()).getString("data");
        // Its createtime puts it first, so row 0 shows the pictured notice and the row after it
        // holds one with no picture.
        JsonObject pictured = notice(9300, 201, "绿化养护通知", 1900000000L);
        // The upload reply's data is a JSON array string, and the file of its first entry becomes
        // the notice's img.
        pictured.addProperty("img", new JSONArray(uploaded).getJSONObject(0).getString("file"));
        synchronized (stored("notices")) {
            stored("notices").add(pictured);
        }
        try {
            login("13800000001");
            IndexFragment home = openHome(Robolectric.buildActivity(MainActivity.class));
            ImageView picture = noticeRow(home, 0).findViewById(R.id.iv_img);
            // Waits until the picture has been set, so a cleared drawable afterwards can only come
            // from the rebind.
            waitFor(() -> picture.getDrawable() != null);
            RecyclerView list = home.getView().findViewById(R.id.mRecyclerView);
            int first = adapter(list).getHeaderLayoutCount();
            // Rebinds the first row's holder to the next notice, as recycling would. The position
            // passed includes the header count.
            adapter(list).onBindViewHolder(list.findViewHolderForAdapterPosition(first), first + 1);   // a notice without one
            assertNull(picture.getDrawable());
        } finally {
            synchronized (stored("notices")) {
                stored("notices").remove(pictured);
            }
        }
    }

    @Test
    public void withoutNetworkTheHomePageShowsTheNoticesItCached() throws Exception {
        login("13800000001");
        openHome(Robolectric.buildActivity(MainActivity.class));
        Context context = RuntimeEnvironment.getApplication();
        // The offline start can show notices only if the first start has written this page to the
        // file cache, so the test waits for that before stopping the server.
        waitFor(() -> ObjectFileStore.readStringObject(context, "1IndexFragment201page1") != null);
        server.stop();
        try {
            IndexFragment home = openHome(Robolectric.buildActivity(MainActivity.class));
            // With the server stopped, the failure is reported by a toast, while the cached
            // notices stay listed and the error layout stays hidden.
            waitFor(() -> ShadowToast.getLatestToast() != null && lastToast().equals("请检查网络！"));
            assertEquals(3, notices(home).size());
            assertEquals(View.GONE, home.getView().findViewById(R.id.mErrorLayout).getVisibility());
        } finally {
            // Replaces the static server field so later tests talk to a running server.
            server = ParkServer.start();
        }
    }
}
