/*
 * Exercises the resident's chat with the office through ChatFragment. It covers history loading
 * and paging, text and image sends with their sending, sent and failed states, replies pushed over
 * the socket, the image viewer and the cached history shown while the server is down. Each test
 * opens the screen through controller, reads the adapter's data for the shown Chat objects and
 * compares them with ParkServer's record for uid 1. Texts carry a nanoTime stamp so that finding
 * them by content matches only this run's messages.
 */
package com.privinor.park;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.privinor.park.bean.Chat;
import com.privinor.park.fragment.ChatFragment;
import com.privinor.park.fragment.NormalActivity;
import com.privinor.park.image.ImagePagerActivity;
import com.privinor.park.util.ChatSocketManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

import parkserver.ParkServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChatTest extends AppTest {

    /**
     * The current chat screen's lifecycle controller. row, shown and send all read from it, and
     * tests destroy it before reopening.
     */
    private ActivityController<NormalActivity> controller;

    private NormalActivity openChat() {
        controller = Robolectric.buildActivity(NormalActivity.class, screenIntent(ChatFragment.class)).setup();
        return controller.get();
    }

    private List<Chat> shown() {
        RecyclerView list = controller.get().findViewById(R.id.mRecyclerView);
        // Tests keep Chat objects taken from this list and wait on their status, so they rely on
        // the fragment updating those same objects.
        return ((BaseQuickAdapter) list.getAdapter()).getData();
    }

    private Chat find(String content) {
        for (Chat c : shown()) {
            // The first exact content match wins; the result is null when no shown message
            // matches.
            if (content.equals(c.getContent())) return c;
        }
        return null;
    }

    /** The row view of a shown message. */
    private View row(Chat chat) {
        RecyclerView list = controller.get().findViewById(R.id.mRecyclerView);
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        // Adapter positions include the header rows, so the item's index is offset by them.
        // Scrolling first makes the RecyclerView bind a holder for that position.
        list.scrollToPosition(adapter.getItemPosition(chat) + adapter.getHeaderLayoutCount());
        // Idling performs the layout after the scroll; without it findViewHolderForAdapterPosition
        // returns null for rows that were off screen.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(adapter.getItemPosition(chat) + adapter.getHeaderLayoutCount()).itemView;
    }

    /** Types a text and sends it with the send button, or with the keyboard's send key. */
    private void send(String text, boolean keyboard) {
        EditText input = controller.get().findViewById(R.id.et_input);
        input.setText(text);
        if (keyboard) {
            // Sends through the editor action as a keyboard would, reaching the fragment's IME
            // send handler instead of the button.
            input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        } else {
            controller.get().findViewById(R.id.btn_send).performClick();
        }
    }

    private static boolean socketOpen() {
        try {
            // Reads the private static instance and its connected flag; the result is false while
            // no manager exists yet.
            Field instance = ChatSocketManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            Object manager = instance.get(null);
            if (manager == null) return false;
            Field connected = ChatSocketManager.class.getDeclaredField("connected");
            connected.setAccessible(true);
            return connected.getBoolean(manager);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static JsonObject stored(String content) {
        // Scans the messages the server holds for uid 1 and returns null when none has this
        // content.
        for (JsonElement e : server.chat(1)) {
            if (content.equals(e.getAsJsonObject().get("content").getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    @Test
    public void residentChatsWithTheOffice() throws Exception {
        loginThroughTheApp("13800000001");
        String stamp = String.valueOf(System.nanoTime());
        String welcome = "您好，物业客服为您服务 " + stamp;
        // Seeds a message from the office before the screen opens, so it arrives with the history
        // load.
        server.reply(1, welcome, null);

        // the history shows the office's message on the left, with its time
        NormalActivity activity = openChat();
        waitFor(() -> find(welcome) != null);
        View welcomeRow = row(find(welcome));
        assertEquals(welcome, ((TextView) welcomeRow.findViewById(R.id.tv_content)).getText().toString());
        // Office rows have no sending spinner; only the resident's own rows contain progress_load.
        assertTrue(welcomeRow.findViewById(R.id.progress_load) == null);

        // two texts (button, keyboard): each bubble shows at once (sending), then sent, and the server keeps it
        String[] texts = {"楼道灯坏了 " + stamp, "麻烦尽快处理 " + stamp};
        for (String text : texts) {
            // Spacing the messages a second apart keeps their timestamps distinct.
            nextSecond();
            // The first text goes out by button and the second by keyboard; == compares against
            // the array element itself.
            send(text, text == texts[1]);
            Chat bubble = find(text);
            // Status 0 straight after sending shows that the bubble was added, and the input
            // cleared, before the server answered.
            assertEquals(0, bubble.getStatus());
            assertEquals("", ((EditText) activity.findViewById(R.id.et_input)).getText().toString());
            // Status 1 follows the server's acknowledgement, after which the row's spinner is
            // INVISIBLE rather than GONE.
            waitFor(() -> bubble.getStatus() == 1);
            assertEquals(View.INVISIBLE, row(bubble).findViewById(R.id.progress_load).getVisibility());
            // reply_id 0 marks a message sent by the resident; the office's pushed replies have a
            // non-zero reply_id.
            assertEquals(0, stored(text).get("reply_id").getAsInt());
        }

        // an image: picked from the gallery, uploaded to "talk", then sent as chat/question img
        File picture = new File(activity.getCacheDir(), "lamp.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // The file only has to exist for the picker result, and these bytes are all it holds.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        }
        nextSecond();
        activity.findViewById(R.id.iv_add).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // Answers the pick with a file URI, and the fragment shows an image bubble whose content
        // is the local path.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Chat image = find(picture.getPath());
        // Locally the image bubble has type 3, but the server stores it as type 2 with the
        // uploaded path under talk/.
        assertEquals(3, image.getType());
        assertEquals(0, image.getStatus());
        waitFor(() -> image.getStatus() == 1);
        JsonObject sentImage = server.chat(1).get(server.chat(1).size() - 1).getAsJsonObject();
        assertEquals(2, sentImage.get("type").getAsInt());
        assertTrue(sentImage.get("content").getAsString().startsWith("talk/"));

        // the office replies, text and image: the socket shows both at once
        waitFor(ChatTest::socketOpen);
        String answer = "师傅马上到 " + stamp;
        // The reply carries both the answer text and the image path just uploaded, and the two
        // show as separate messages.
        server.reply(1, answer, sentImage.get("content").getAsString());
        waitFor(() -> find(answer) != null);
        // The pushed image sits second to last, just above the text answer.
        Chat pushed = shown().get(shown().size() - 2);
        assertEquals(2, pushed.getType());
        assertTrue(pushed.getReply_id() != 0);

        // a received image opens in the image viewer
        row(pushed).findViewById(R.id.img).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer receives the image host joined with the stored talk/ path as its URL extra.
        assertEquals("http://img.community.example/" + sentImage.get("content").getAsString(),
                viewer.getStringExtra(ImagePagerActivity.EXTRA_IMAGE_URLS));

        // reopened, the history shows all of it
        controller.pause().stop().destroy();
        openChat();
        waitFor(() -> find(answer) != null && find(texts[1]) != null);
        List<Chat> history = shown();
        // Messages from earlier tests may come first, so the check starts at the welcome's
        // position.
        int at = history.indexOf(find(welcome));
        // The sent image and the office's image reply hold the same talk/ path as content and
        // differ only in reply_id.
        String[] expected = {welcome, texts[0], texts[1], sentImage.get("content").getAsString(),
                sentImage.get("content").getAsString(), answer};
        for (int k = 0; k < expected.length; k++) {
            assertEquals(expected[k], history.get(at + k).getContent());
        }
        assertEquals(0, history.get(at + 3).getReply_id());
        assertTrue(history.get(at + 4).getReply_id() != 0);
        controller.pause().stop().destroy();
    }

    @Test
    public void olderMessagesLoadFromTheTop() {
        // A fresh server makes the 25 notices the whole history for uid 1.
        server.stop();
        server = ParkServer.start();
        for (int k = 1; k <= 25; k++) {
            server.reply(1, "通知 " + k, null);
        }
        loginThroughTheApp("13800000001");
        openChat();
        // A page holds the newest 20, so of notices 1 to 25 the first one shown is 6.
        waitFor(() -> shown().size() == 20);
        assertEquals("通知 6", shown().get(0).getContent());
        assertEquals(View.VISIBLE, ((TextView) row(shown().get(0)).findViewById(R.id.tv_time)).getVisibility());

        // scrolled down, the rows recycled from the top show no time: all came within seconds
        RecyclerView list = controller.get().findViewById(R.id.mRecyclerView);
        // Twenty 100-pixel scrolls bring later rows on screen. Because the notices were posted
        // within seconds, their rows show no time.
        for (int k = 0; k < 20; k++) list.scrollBy(0, 100);
        for (int k = 0; k < list.getChildCount(); k++) {
            assertEquals(View.GONE, list.getChildAt(k).findViewById(R.id.tv_time).getVisibility());
        }

        // the loader above the newest page fetches the five before it
        list.scrollToPosition(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The loader is the first child of the header view at adapter position 0.
        View loader = ((ViewGroup) list.findViewHolderForAdapterPosition(0).itemView).getChildAt(0);
        assertEquals("点击加载更多", ((TextView) loader.findViewById(R.id.tv_loader)).getText().toString());
        loader.performClick();
        // The tap fetches the five older notices and puts them at the top, so the list runs 1 to
        // 25 in order.
        waitFor(() -> shown().size() == 25);
        assertEquals("通知 1", shown().get(0).getContent());
        assertEquals("通知 25", shown().get(24).getContent());
        controller.pause().stop().destroy();
    }

    @Test
    public void failedMessagesResendOnTap() throws Exception {
        loginThroughTheApp("13800000001");
        String welcome = "您好 " + System.nanoTime();
        server.reply(1, welcome, null);
        openChat();
        waitFor(() -> find(welcome) != null);
        // Waits until the fragment has written its history cache file, so the reopened screen has
        // something to show once the server is down.
        waitFor(() -> controller.get().getFileStreamPath("1ChatFragment201index1").length() > 0);
        controller.pause().stop().destroy();

        // opened with the server down, the cached history shows
        server.stop();
        NormalActivity activity = openChat();
        waitFor(() -> find(welcome) != null);

        // an empty text is not sent
        int before = shown().size();
        // An empty text shows a custom toast and adds no bubble.
        send("", false);
        assertEquals("内容不能为空", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.title_tv)).getText().toString());
        assertEquals(before, shown().size());

        // a text and an image fail
        String text = "能听到吗 " + System.nanoTime();
        send(text, false);
        Chat failedText = find(text);
        // Status 2 marks a failed send; the bubble stays in the list with its failure mark.
        waitFor(() -> failedText.getStatus() == 2);
        File picture = new File(activity.getCacheDir(), "door.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        }
        nextSecond();
        activity.findViewById(R.id.iv_add).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        Chat failedImage = find(picture.getPath());
        waitFor(() -> failedImage.getStatus() == 2);
        assertEquals(View.VISIBLE, row(failedText).findViewById(R.id.iv_fail_resend).getVisibility());
        assertEquals(View.VISIBLE, row(failedImage).findViewById(R.id.iv_fail_resend).getVisibility());

        // back up, a tap on each failure mark sends it again
        server = ParkServer.start();
        // The new server starts with an empty store, so the resent text and image become its first
        // two messages for uid 1.
        row(failedText).findViewById(R.id.iv_fail_resend).performClick();
        waitFor(() -> failedText.getStatus() == 1);
        row(failedImage).findViewById(R.id.iv_fail_resend).performClick();
        waitFor(() -> failedImage.getStatus() == 1);
        // After a successful resend, the failure mark is INVISIBLE.
        assertEquals(View.INVISIBLE, row(failedText).findViewById(R.id.iv_fail_resend).getVisibility());
        assertEquals(1, server.chat(1).get(0).getAsJsonObject().get("type").getAsInt());
        assertEquals(text, server.chat(1).get(0).getAsJsonObject().get("content").getAsString());
        assertEquals(2, server.chat(1).get(1).getAsJsonObject().get("type").getAsInt());
        controller.pause().stop().destroy();
    }

    /** Waits until the clock turns to the next second, as between two messages a resident types. */
    private static void nextSecond() throws InterruptedException {
        // Sleeps in 20 ms steps until the whole-second value of the wall clock changes: from 12.98
        // s it returns within about 20 ms, from 12.01 s after about a second.
        long now = System.currentTimeMillis() / 1000;
        while (System.currentTimeMillis() / 1000 == now) {
            Thread.sleep(20);
        }
    }
}
