/*
 * Exercises the repair screens against the test server: filing a repair, the history list and its
 * paging, the detail timeline, appraisals and how staff entries are formatted. Fixtures are made
 * either straight at the server (launch, moveRepair, direct API calls) or through the app's own
 * screens. Screens opened through show() are recorded and destroyed after every test. Lists are
 * forced through a measure and layout pass before rows are read, and adapter positions count the
 * detail's header, so on a detail screen row 1 is the newest timeline entry. Contents carry
 * System.nanoTime so that a wait matches this test's repair on a server that also holds earlier
 * ones.
 */
package com.privinor.park;

import android.app.Activity;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.privinor.park.api.ApiRequests;
import com.privinor.park.bean.RepairEntity;
import com.privinor.park.bean.RepairMap;
import com.privinor.park.fragment.AppraiseFragment;
import com.privinor.park.fragment.NormalActivity;
import com.privinor.park.fragment.RepairDetailFragment;
import com.privinor.park.fragment.RepairListFragment;
import com.privinor.park.fragment.RepairPostFragment;
import com.privinor.park.fragment.RepairTypeFragment;
import com.privinor.park.image.picturespreviewer.PicturesPreviewer;
import com.privinor.park.storage.ObjectFileStore;
import com.privinor.park.util.CommonUtils;
import com.privinor.park.view.RepairHeaderView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import parkserver.ParkServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RepairTest extends AppTest {

    /** Screens a test opened; closed after it, so their fragments leave the event bus. */
    static final List<ActivityController<?>> screens = new ArrayList<>();

    static <A extends Activity> A show(ActivityController<A> screen) {
        screens.add(screen);
        return screen.setup().get();
    }

    @After
    public void closeScreens() {
        close();
    }

    static void close() {
        // Each screen goes through pause, stop and destroy in that order; clearing the list keeps
        // the next test from closing the same screens again.
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
        screens.clear();
    }

    /** The app's login screen, closed after the test like the other screens. */
    static NormalActivity loginScreen() {
        return show(Robolectric.buildActivity(NormalActivity.class));
    }

    static NormalActivity open(Class<?> fragment, int id) {
        Intent intent = screenIntent(fragment);
        // An id of 0 adds no extra, for screens that need none.
        if (id != 0) intent.putExtra("id", id);
        return show(Robolectric.buildActivity(NormalActivity.class, intent));
    }

    static Fragment top(NormalActivity activity) {
        return activity.getFragmentStack().peek();
    }

    static <T extends View> T find(NormalActivity activity, int id) {
        // Searches only the top fragment's view, because stacked fragments reuse the same ids.
        return top(activity).getView().findViewById(id);
    }

    static RecyclerView list(NormalActivity activity) {
        RecyclerView list = find(activity, R.id.mRecyclerView);
        // Without a layout pass the RecyclerView has no view holders; an exact 1080 by 4000 frame
        // lays out the rows that fit in it.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    static BaseQuickAdapter<?, ?> adapter(NormalActivity activity) {
        return (BaseQuickAdapter<?, ?>) list(activity).getAdapter();
    }

    /** The row view at adapter position `position` of the top fragment's list. */
    static View row(NormalActivity activity, int position) {
        // Positions count the adapter's header. A position with no laid-out holder gives null, and
        // reading itemView from it throws.
        return list(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    static void tap(View view) {
        view.performClick();
        waitFor(() -> true);
    }

    /** The header above the detail's timeline: the repair's own text, images and status. */
    static View header(NormalActivity activity) {
        // getChildAt gives null while the header layout is still empty, which is why the waits
        // check for null first.
        return adapter(activity).getHeaderLayout().getChildAt(0);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String dialogText() {
        // The text of the message view in the latest dialog.
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    static void confirm() {
        tap(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
    }

    static String toastText() {
        // Throws when no toast has been shown.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.title_tv)).getText().toString();
    }

    /** Picks images in the top fragment's previewer: its add cell opens the album, the picker answers with the files. */
    static PicturesPreviewer pick(NormalActivity activity, File... files) {
        PicturesPreviewer previewer = find(activity, R.id.ph_previewer);
        // The add cell sits right after the images already chosen, so its position equals the
        // current count, for example 0 for an empty previewer.
        int before = previewer.getImageCount();
        previewer.performItemClick(null, before, before);
        // The cell must have opened the album through ACTION_GET_CONTENT, for a result.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        // The first file starts the ClipData with an empty label and the rest are added as items,
        // one per file; at least one file is required.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(files[0]));
        for (int i = 1; i < files.length; i++) clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
        Intent answer = new Intent();
        answer.setClipData(clip);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, answer);
        // Waits until every file has been added: 0 before plus two files means a count of 2.
        waitFor(() -> previewer.getImageCount() == before + files.length);
        return previewer;
    }

    /** A small real PNG picture file. */
    static File image(String name, int width) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A real bitmap, width by 6 pixels in ARGB, compressed to PNG, so the app can decode
            // it.
            Bitmap.createBitmap(width, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Copies in 8 KB chunks until the stream ends, then closes the stream.
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }

    /** Fixture: user 1 files a public repair (电梯) straight at the server; returns its id. */
    static int launch(String content, String images) throws Exception {
        // The fixed fields go out as they are; only delay, content and images are URL-encoded,
        // since they can hold non-ASCII text or brackets.
        String form = "uid=1&zone_id=201&house_code=201101&big=200&small=22&delay=" + URLEncoder.encode("尽快维修", "UTF-8")
                + "&content=" + URLEncoder.encode(content, "UTF-8") + "&images=" + URLEncoder.encode(images, "UTF-8");
        HttpURLConnection c = (HttpURLConnection) new URL(AppConfig.baseUrl + "taskLaunch").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        JSONObject answer = new JSONObject(new String(read(c.getInputStream()), "UTF-8"));
        // The whole answer is the assert message, so a refusal shows the server's reason; code 1
        // marks success.
        assertEquals(answer.toString(), 1, answer.getInt("code"));
        return answer.getJSONObject("data").getInt("id");
    }

    @Test
    public void residentPostsARepairWithImages() throws Exception {
        loginThroughTheApp(loginScreen(), "13800000001");
        NormalActivity activity = open(RepairTypeFragment.class, 0);
        // The type screen caches the repair categories under repairItem; once that cache exists,
        // its rows are there to tap.
        waitFor(() -> ObjectFileStore.readStringObject(activity, "repairItem") != null);
        tap(row(activity, 0));                          // 室内维修
        // Tapping a category moves straight on to the post form.
        assertTrue(top(activity) instanceof RepairPostFragment);
        tap(row(activity, 1));                          // 门窗维修
        // nanoTime keeps the content unique, so the wait below matches this repair only.
        String content = "卫生间门关不上了 " + System.nanoTime();
        ((EditText) find(activity, R.id.et_content)).setText(content);
        pick(activity, image("door1.png", 8), image("door2.png", 9));
        // tv_right submits, but asks for confirmation first.
        tap(find(activity, R.id.tv_right));
        assertEquals("确认提交您的报修？", dialogText());
        confirm();

        // After submitting, the new repair's detail replaces the form, and its header shows the
        // content once it has loaded.
        waitFor(() -> top(activity) instanceof RepairDetailFragment && header(activity) != null
                && content.equals(text(header(activity), R.id.tv_content)));
        View header = header(activity);
        assertEquals("室内维修：门窗维修", text(header, R.id.tv_title));
        assertEquals("待受理", text(header, R.id.tv_location));
        // Two images fill the first two slots, and the third stays gone.
        assertEquals(View.VISIBLE, header.findViewById(R.id.iv_img2).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.iv_img3).getVisibility());
        assertEquals(View.VISIBLE, find(activity, R.id.btnAppraise).getVisibility());
    }

    @Test
    public void repairListShowsTheRepairAndOpensItsDetail() throws Exception {
        // Twenty older repairs fill the first page, so the repair launched next is the 21st.
        for (int i = 0; i < 20; i++) launch("旧报修 " + i, "");
        String content = "三号电梯异响 " + System.nanoTime();
        int id = launch(content, "[\"files/lift.png\"]");
        loginThroughTheApp(loginScreen(), "13800000001");
        NormalActivity activity = open(RepairTypeFragment.class, 0);
        tap(find(activity, R.id.tv_right));             // 历史记录
        assertTrue(top(activity) instanceof RepairListFragment);
        // The list shows newest first, so the repair just launched is awaited at index 0.
        waitFor(() -> adapter(activity).getData().size() > 0
                && ((RepairEntity.Repair) adapter(activity).getData().get(0)).getId() == id);
        View row = row(activity, 0);
        // A repair with images gets an image tag after its category title.
        assertEquals("公共维修：电梯[图片]", text(row, R.id.tv_title));
        assertEquals("待受理", text(row, R.id.tv_status));
        assertTrue(text(row, R.id.tv_time).startsWith("提交时间：" + java.time.Year.now() + "-"));
        // The first page holds 20 of the 21 or more repairs; the footer loads the next page.
        assertEquals(20, adapter(activity).getData().size());
        tap(adapter(activity).getFooterLayout().getChildAt(0));   // next page
        waitFor(() -> adapter(activity).getData().size() > 20);

        tap(row(activity, 0));
        assertTrue(top(activity) instanceof RepairDetailFragment);
        waitFor(() -> header(activity) != null && content.equals(text(header(activity), R.id.tv_content)));
        assertEquals("公共维修：电梯", text(header(activity), R.id.tv_title));
        // A new repair's timeline has one entry; with the header at position 0, that entry is row
        // 1.
        assertEquals(1, adapter(activity).getData().size());
        assertEquals("报修已提交，等待物业受理", text(row(activity, 1), R.id.tv_content));
    }

    @Test
    public void aFailedRefreshKeepsTheNextPageInLine() throws Exception {
        for (int i = 0; i < 20; i++) launch("旧报修 " + i, "");
        loginThroughTheApp(loginScreen(), "13800000001");
        NormalActivity activity = open(RepairListFragment.class, 0);
        waitFor(() -> adapter(activity).getData().size() == 20);
        View footer = adapter(activity).getFooterLayout().getChildAt(0);
        // With the server stopped, the pull-to-refresh fails and the footer offers a retry.
        server.stop();
        try {
            pullToRefresh(top(activity));
            waitFor(() -> "网络错误，点击重试".equals(text(footer, R.id.tv_loader)));
        } finally {
            // Restarted in finally, so later tests get a server even if the wait above fails.
            server = ParkServer.start();
        }
        for (int i = 0; i < 25; i++) launch("旧报修 " + i, "");   // the restarted server holds 25
        // The footer tap asks for the page after the first. The restarted server's 25 repairs give
        // 5 more, and 20 + 5 = 25 shows the failed refresh did not move the page.
        tap(footer);                                    // next page
        waitFor(() -> adapter(activity).getData().size() > 20);
        assertEquals(25, adapter(activity).getData().size());
    }

    @Test
    public void appraisalReloadsTheDetail() throws Exception {
        int id = launch("路灯不亮 " + System.nanoTime(), "");
        loginThroughTheApp(loginScreen(), "13800000001");
        NormalActivity activity = open(RepairDetailFragment.class, id);
        // A fresh repair's detail has exactly one timeline entry.
        waitFor(() -> adapter(activity).getData().size() == 1);
        tap(find(activity, R.id.btnAppraise));
        assertTrue(top(activity) instanceof AppraiseFragment);
        String appraisal = "修得很快，谢谢 " + System.nanoTime();
        ((EditText) find(activity, R.id.et_content)).setText(appraisal);
        tap(find(activity, R.id.tv_right));
        assertEquals("确认提交？", dialogText());
        confirm();

        // Submitting the appraisal returns to the detail, which reloads with a second entry.
        waitFor(() -> top(activity) instanceof RepairDetailFragment && adapter(activity).getData().size() == 2);
        // Newest first: data index 0 is the appraisal, which the timeline shows at row 1, just
        // below the header.
        assertEquals(appraisal, ((RepairMap) adapter(activity).getData().get(0)).getResult());
        assertEquals(appraisal, text(row(activity, 1), R.id.tv_content));
    }

    @Test
    public void aRowRecycledForATypeOneEntryAndAHeaderWithoutImagesShowNoPhotos() throws Exception {
        int id = launch("窗户关不严 " + System.nanoTime(), "");
        loginThroughTheApp(loginScreen(), "13800000001");
        Map<String, String> grade = new HashMap<>();
        grade.put("uid", "1");
        grade.put("taskId", String.valueOf(id));
        grade.put("images", "[\"files/window.png\"]");
        // A grade with an image adds a photo entry to the timeline without going through the app.
        ApiRequests.postToPath("task/grade", grade).execute();
        // A staff entry without images follows; together with the initial entry, that makes three.
        assertTrue(server.moveRepair(id, 1, "已受理", 1, "物业已受理", "客服", "", false));
        NormalActivity activity = open(RepairDetailFragment.class, id);
        waitFor(() -> adapter(activity).getData().size() == 3);
        // Position 2 is the second entry, the graded one with its photo.
        RecyclerView.ViewHolder photoRow = list(activity).findViewHolderForAdapterPosition(2);
        assertEquals(View.VISIBLE, photoRow.itemView.findViewById(R.id.l_img1).getVisibility());
        ((BaseQuickAdapter) adapter(activity)).onBindViewHolder(photoRow, 1);   // the type 1 entry
        // The holder has just been rebound to the entry at position 1, as a recycled row would be,
        // so the photo cell it showed must be hidden again.
        assertEquals(View.GONE, photoRow.itemView.findViewById(R.id.l_img1).getVisibility());

        ((RepairHeaderView) header(activity)).setData(new JSONObject("{\"content\":\"无图报修\"}"));
        // A header given data with content but no images still shows the content.
        assertEquals("无图报修", text(header(activity), R.id.tv_content));
    }

    @Test
    public void staffEntriesShowInTheListAndDetailAndTheWorkersPhoneCalls() throws Exception {
        int id = launch("厨房水管漏水 " + System.nanoTime(), "");
        // Each moveRepair adds a staff entry, so together with the initial one the timeline ends
        // up with four.
        assertTrue(server.moveRepair(id, 1, "已派单", 2, "已派单给#王师傅#，预计上门时间#30分钟内", "客服", "", false));
        // In this entry, the text after # is where the phone number passed alongside is shown.
        assertTrue(server.moveRepair(id, 2, "维修中", 6, "师傅已出发，电话：#不要外传", "王师傅", "13912345678", false));
        // This entry's text is later shown exactly as it was sent, # included, in the plain text
        // colour.
        assertTrue(server.moveRepair(id, 2, "维修中", 12, "师傅已到达#号码隐藏", "王师傅", "13912345678", true));
        loginThroughTheApp(loginScreen(), "13800000001");
        NormalActivity activity = open(RepairTypeFragment.class, 0);
        tap(find(activity, R.id.tv_right));             // 历史记录
        waitFor(() -> adapter(activity).getData().size() > 0
                && ((RepairEntity.Repair) adapter(activity).getData().get(0)).getId() == id);
        assertEquals("维修中", text(row(activity, 0), R.id.tv_status));
        // In the list, the status of a repair under way is coloured with colorSuccess.
        assertEquals(CommonUtils.colorSuccess, ((TextView) row(activity, 0).findViewById(R.id.tv_status)).getCurrentTextColor());

        tap(row(activity, 0));
        waitFor(() -> top(activity) instanceof RepairDetailFragment && adapter(activity).getData().size() == 4);
        assertEquals("维修中", text(header(activity), R.id.tv_location));
        // Rows 1 to 3 hold the entries newest first: the last move, then the report, then the
        // dispatch.
        TextView hidden = row(activity, 1).findViewById(R.id.tv_content);
        TextView report = row(activity, 2).findViewById(R.id.tv_content);
        TextView dispatch = row(activity, 3).findViewById(R.id.tv_content);
        assertEquals("师傅已到达#号码隐藏", hidden.getText().toString());
        assertEquals(activity.getColor(R.color.textColor), hidden.getCurrentTextColor());
        assertEquals(activity.getColor(R.color.infoTextColor), report.getCurrentTextColor());
        // The dispatch text is reformatted: the segments marked with # gain closing marks and
        // spaces.
        assertEquals("已派单给#王师傅# ，预计上门时间 #30分钟内#", dispatch.getText().toString());
        Spanned dispatched = (Spanned) dispatch.getText();
        // Offset 6 lies inside the name that follows the # at offset 4, and that span is coloured.
        ForegroundColorSpan name = dispatched.getSpans(6, 7, ForegroundColorSpan.class)[0];
        assertEquals(CommonUtils.colorSuccess, name.getForegroundColor());

        // The # in the report is replaced by the phone number passed to moveRepair.
        assertEquals("师傅已出发，电话：13912345678", report.getText().toString());
        // CALL_PHONE is granted up front, so the call is not held back by a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        ((Spanned) report.getText()).getSpans(9, 10, ClickableSpan.class)[0].onClick(report);
        // The span at offset 9 is the number's first digit, right after the nine characters before
        // it; tapping it opens a dialog asking to confirm the number.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && "13912345678".equals(dialogText()));
        confirm();
        // Confirming starts ACTION_CALL with a tel: URI of that number.
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13912345678", call.getDataString());
    }

    @Test
    public void checksAndARefusalShowTheirMessage() throws Exception {
        loginThroughTheApp(loginScreen(), "13800000002");   // not yet certified on the server
        NormalActivity activity = open(RepairTypeFragment.class, 0);
        waitFor(() -> ObjectFileStore.readStringObject(activity, "repairItem") != null);
        tap(row(activity, 1));                          // 公共维修
        EditText input = find(activity, R.id.et_content);
        input.setText("路灯坏了很久");
        tap(find(activity, R.id.tv_right));
        // A public repair needs a sub-category before anything else is checked.
        assertEquals("请选择维修类别", dialogText());

        tap(row(activity, 0));                          // 路灯
        input.setText("   ");
        tap(find(activity, R.id.tv_right));
        // Text made only of spaces counts as empty, so the content is trimmed before it is
        // checked.
        assertEquals("内容不能为空", dialogText());
        input.setText("路灯坏了");
        tap(find(activity, R.id.tv_right));
        // Four characters are too few and five pass, so the minimum is five.
        assertEquals("内容不能少于5个字", dialogText());
        input.setText("路灯坏了吧");
        tap(find(activity, R.id.tv_right));
        assertEquals("确认提交您的报修？", dialogText());
        confirm();
        // The server refuses the uncertified resident, its message appears in the progress dialog,
        // and the form stays open.
        waitFor(() -> "请先完成住户认证".equals(shadowOf((android.app.ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString()));
        assertTrue(top(activity) instanceof RepairPostFragment);

        // the appraisal needs text or an image
        int id = launch("门禁失灵 " + System.nanoTime(), "");
        NormalActivity detail = open(RepairDetailFragment.class, id);
        waitFor(() -> adapter(detail).getData().size() == 1);
        tap(find(detail, R.id.btnAppraise));
        // Submitting an empty appraisal is stopped by a toast before any dialog, and the appraisal
        // screen stays open.
        tap(find(detail, R.id.tv_right));
        assertEquals("请输入内容或选择图片", toastText());
        assertTrue(top(detail) instanceof AppraiseFragment);
    }
}
