/*
 * Drives the event report screens against ParkServer: picking a type, posting with a picked image,
 * the detail with its comments, the history list and the post form's checks. Fixtures post
 * straight to the server API as the logged-in resident, and server.moveEvent stands in for staff
 * moving an event on. The static helpers read the fragment on top of NormalActivity's stack and
 * the latest dialog, and other test classes import them. The server stops after the class because
 * the posted events stay in its store.
 */
package com.privinor.park;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.privinor.park.api.ApiRequests;
import com.privinor.park.fragment.AppraiseFragment;
import com.privinor.park.fragment.EventDetailFragment;
import com.privinor.park.fragment.EventListFragment;
import com.privinor.park.fragment.EventPostFragment;
import com.privinor.park.fragment.EventTypeFragment;
import com.privinor.park.fragment.NormalActivity;
import com.privinor.park.image.picturespreviewer.PicturesPreviewer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Event reports (J13): post with an image, the detail, a progress comment, the list, and the post's checks. */
public class EventTest extends AppTest {

    /** The events posted here are uid 1's own; the next class starts from the seed again. */
    @AfterClass
    public static void restartServer() {
        server.stop();
    }

    @Test
    public void postedEventOpensItsDetailAndAProgressCommentReloadsIt() throws Exception {
        loginThroughTheApp("13800000001");
        NormalActivity activity = open(EventTypeFragment.class);
        // The type screen shows four rows once loaded; rows returns -1 until its view exists.
        waitFor(() -> rows(activity) == 4);
        // Tapping a type pushes the post screen onto the activity's fragment stack.
        list(activity).findViewHolderForAdapterPosition(1).itemView.performClick();   // 园区绿化
        waitFor(() -> top(activity) instanceof EventPostFragment && top(activity).getView() != null);
        ((EditText) view(activity, R.id.et_content)).setText("三号楼前的草坪被车压坏了");
        ((PicturesPreviewer) view(activity, R.id.ph_previewer)).performItemClick(null, 0, 0);
        ShadowActivity shadow = shadowOf(activity);
        // Tapping the previewer's first cell starts a picker, which the shadow answers with the
        // small generated image.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image())));
        // The image is added to the previewer asynchronously, so the test waits for it before
        // sending.
        waitFor(() -> ((PicturesPreviewer) view(activity, R.id.ph_previewer)).getImageCount() == 1);
        view(activity, R.id.tv_right).performClick();
        // Sending asks for confirmation; afterwards the new event's detail becomes the top screen.
        confirm();
        // The detail adapter holds two items, header included, before any comment, and three after
        // one.
        waitFor(() -> top(activity) instanceof EventDetailFragment && items(activity) == 2);
        assertEquals("三号楼前的草坪被车压坏了", ((TextView) view(activity, R.id.tv_content)).getText().toString());
        assertEquals("待处理", ((TextView) view(activity, R.id.tvStatus)).getText().toString());
        assertEquals(View.VISIBLE, view(activity, R.id.iv_img1).getVisibility());

        view(activity, R.id.btnAppraise).performClick();
        waitFor(() -> top(activity) instanceof AppraiseFragment && top(activity).getView() != null);
        ((EditText) view(activity, R.id.et_content)).setText("请尽快补种");
        view(activity, R.id.tv_right).performClick();
        confirm();
        // The comment screen returns to the detail, which reloads with one more item.
        waitFor(() -> top(activity) instanceof EventDetailFragment && items(activity) == 3);
        waitFor(() -> list(activity).findViewHolderForAdapterPosition(1) != null);
        // Position 1, just below the header, holds the newest comment.
        TextView newest = list(activity).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_content);
        assertEquals("请尽快补种", newest.getText().toString());
    }

    @Test
    public void historyListsEveryReportAndOpensOne() throws Exception {
        loginThroughTheApp("13800000001");
        // Posted straight to the server so the list has known entries; the later post is listed
        // first.
        post(1, "垃圾桶满了没人清理");
        post(3, "地下车库的灯坏了");
        NormalActivity activity = open(EventTypeFragment.class);
        waitFor(() -> rows(activity) == 4);
        view(activity, R.id.tv_right).performClick();   // 历史记录
        waitFor(() -> top(activity) instanceof EventListFragment && rows(activity) >= 2);
        TextView first = list(activity).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_title);
        TextView second = list(activity).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_title);
        assertEquals("地下车库的灯坏了", first.getText().toString());
        assertEquals("垃圾桶满了没人清理", second.getText().toString());

        list(activity).findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> top(activity) instanceof EventDetailFragment && items(activity) == 2);
        assertEquals("垃圾桶满了没人清理", ((TextView) view(activity, R.id.tv_content)).getText().toString());
    }

    @Test
    public void staffMovesAnEventOnWithAComment() throws Exception {
        loginThroughTheApp("13800000001");
        int id = post(2, "楼道里的消防栓漏水");
        // The server moves the event to status 1 with a staff comment and returns true when it
        // finds the event.
        assertTrue(server.moveEvent(id, 1, "已通知维修人员今天下午处理"));
        NormalActivity activity = open(EventListFragment.class);
        // Waits until the first row is bound with its status view, not only counted.
        waitFor(() -> rows(activity) >= 1 && list(activity).getChildAt(0).findViewById(R.id.tv_status) != null);
        View row = list(activity).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("处理中", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
        row.performClick();
        waitFor(() -> top(activity) instanceof EventDetailFragment && items(activity) == 3);
        assertEquals("处理中", ((TextView) view(activity, R.id.tvStatus)).getText().toString());
        waitFor(() -> list(activity).findViewHolderForAdapterPosition(1) != null);
        TextView newest = list(activity).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_content);
        assertEquals("已通知维修人员今天下午处理", newest.getText().toString());
    }

    @Test
    public void postNeedsTextOrAnImageAndFiveCharacters() {
        loginThroughTheApp("13800000001");
        // Opens the post screen directly with type 0 as an extra, skipping the type list.
        Intent intent = screenIntent(EventPostFragment.class).putExtra("type", 0);
        NormalActivity activity = Robolectric.buildActivity(NormalActivity.class, intent).setup().get();
        waitFor(() -> top(activity).getView() != null);
        view(activity, R.id.tv_right).performClick();
        // With no text and no image the empty message shows; two characters then give the
        // too-short message.
        assertEquals(activity.getString(R.string.tip_content_empty), dialogMessage());
        ((EditText) view(activity, R.id.et_content)).setText("草坪");
        view(activity, R.id.tv_right).performClick();
        assertEquals(activity.getString(R.string.tip_content_short), dialogMessage());
    }

    /** Fixture: the logged-in resident reports an event straight at the server; returns its id. */
    private static int post(int type, String content) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        params.put("uid", String.valueOf(AppContext.uid));
        params.put("content", content);
        String answer = ApiRequests.postToPath("event/launch", params).execute().body();
        // The server answers code 1 on success and returns the new event's id in data.
        assertTrue(answer.contains("\"code\":1"));
        return new JSONObject(answer).getJSONObject("data").getInt("id");
    }

    private static File image() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lawn.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 4×4 bitmap saved as PNG gives a real image file for the previewer to decode.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static Fragment top(NormalActivity activity) {
        // The top of NormalActivity's fragment stack is the screen being shown.
        return activity.getFragmentStack().peek();
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T view(NormalActivity activity, int id) {
        // The cast is unchecked, so the result takes whatever type the caller assigns; this throws
        // NullPointerException while the top fragment has no view.
        return (T) top(activity).getView().findViewById(id);
    }

    static RecyclerView list(NormalActivity activity) {
        View root = top(activity).getView();
        // Null before the top fragment has a view, which lets rows and items report -1.
        return root == null ? null : root.findViewById(R.id.mRecyclerView);
    }

    /** The list's laid-out rows, or -1 before the screen has its view. */
    static int rows(NormalActivity activity) {
        // Only laid-out children count, so a long list can report fewer than its items.
        return list(activity) == null ? -1 : list(activity).getChildCount();
    }

    /** The list adapter's items (a header counts), or -1 before the screen has its view. */
    static int items(NormalActivity activity) {
        return list(activity) == null ? -1 : list(activity).getAdapter().getItemCount();
    }

    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Reads the android.R.id.message view, so this only works for AlertDialog-style dialogs.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Presses the positive button of the latest dialog, which must be an AlertDialog or the cast
     * throws.
     */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
