/*
 * Robolectric tests of the profile screen, a HouseFragment shown alone in a NormalActivity, for
 * the seed resident who logs in with MOBILE. Tests drive it as a user would, through the
 * EditFragment editor, the sex and zone spinners, the HouseFirstFragment house picker, the
 * certification button and the avatar dialog. Results are checked in three places: the views, the
 * server's user record through serverUser, and the prefs, which restart copies back into
 * AppContext to stand for a relaunch. Helpers such as find, tapRow and assertToast are shared with
 * MineTest. The server and a Robolectric system property are reset after every test.
 */
package com.privinor.park;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.privinor.park.api.ApiRequests;
import com.privinor.park.base.ParkApplication;
import com.privinor.park.fragment.EditFragment;
import com.privinor.park.fragment.HouseFirstFragment;
import com.privinor.park.fragment.HouseFragment;
import com.privinor.park.fragment.NormalActivity;
import com.privinor.park.widget.expand.AssortView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import parkserver.ParkServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile (J5) of seed resident 3 (not certified, no house); the server is restarted after each test. */
public class ProfileTest extends AppTest {

    /**
     * Logs in resident 3, the uid that houseOnTheServer posts for and server.certify receives.
     */
    static final String MOBILE = "13800000003";

    /**
     * Set before each test so the spinners that openProfile builds pick it up. A system property
     * is global to the JVM, so freshServer clears it again.
     */
    @Before
    public void realSpinner() {
        // Robolectric reports Spinner.setSelection(int) once more by itself; a device reports it once.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void freshServer() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
        server.stop();
        server = ParkServer.start();
    }

    /** What survives a restart of the app: AppContext.onCreate reads these from the prefs. */
    static void restart() {
        AppContext.uid = ParkApplication.getIntPref("uid");
        AppContext.houseCode = ParkApplication.getIntPref("house_code");
        AppContext.zoneId = ParkApplication.getIntPref("zone_id");
        AppContext.status = ParkApplication.getIntPref("status");
    }

    /**
     * The r_id extra names the fragment class that NormalActivity puts on its stack. Every call
     * builds a new activity, so a second profile shows freshly loaded state, not the state of the
     * first.
     */
    static HouseFragment openProfile() {
        Intent intent = new Intent().putExtra("r_id", HouseFragment.class);
        NormalActivity activity = Robolectric.buildActivity(NormalActivity.class, intent).setup().get();
        HouseFragment house = (HouseFragment) activity.getFragmentStack().peek();
        waitFor(() -> house.getView() != null);
        return house;
    }

    static Fragment top(HouseFragment house) {
        return ((NormalActivity) house.getActivity()).getFragmentStack().peek();
    }

    /**
     * The app's toasts carry their text in a title_tv view of their own layout, so the text is
     * read there; null when no toast has been shown yet.
     */
    static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.title_tv)).getText().toString();
    }

    /** Waits for the app's toast with this text. */
    static void assertToast(String expected) {
        // On a timeout the comparison is repeated with assertEquals, so the failure shows the
        // expected text next to the last toast instead of a bare timeout.
        try {
            waitFor(() -> expected.equals(latestToast()));
        } catch (AssertionError timedOut) {
            assertEquals(expected, latestToast());
        }
    }

    static TextView text(View root, int id) {
        return root.findViewById(id);
    }

    /** The first view under root showing this text, or null. */
    static TextView find(View root, String text) {
        // Depth-first, parent before children and children in order, so the first match wins.
        // contentEquals accepts whatever CharSequence the view holds, spans included.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the row that shows this text (the view, or the nearest parent, that listens to clicks). */
    static void tapRow(View root, String text) {
        // The text may only appear after loading, so it is awaited first. The climb then stops at
        // the first view, itself or an ancestor, that has a click listener.
        waitFor(() -> find(root, text) != null);
        View view = find(root, text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        waitFor(() -> true);
    }

    /** Opens the editor from a profile row, types the value and finishes it with the Done key or 完成. */
    static EditFragment edit(HouseFragment house, int row, String value, boolean doneKey) {
        // doneKey picks the path: IME_ACTION_DONE sent to the field, or a click on tv_right. The
        // editor is returned so a caller can check it stayed on top after a refused value.
        house.getView().findViewById(row).performClick();
        waitFor(() -> top(house) instanceof EditFragment);
        EditFragment editor = (EditFragment) top(house);
        EditText editText = editor.getView().findViewById(R.id.editText);
        editText.setText(value);
        if (doneKey) {
            editText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        } else {
            editor.getView().findViewById(R.id.tv_right).performClick();
        }
        waitFor(() -> true);
        return editor;
    }

    /** Resident 3's house saved on the server, as the profile's house picker saves it. */
    static void houseOnTheServer() throws Exception {
        // Writes only the server record. The app learns of the house only at the next login, which
        // is why callers log in after calling this.
        Map<String, String> params = new HashMap<>();
        params.put("uid", "3");
        params.put("zone_id", "201");
        params.put("house_code", "201901");
        ApiRequests.postToPath("user/modify", params).execute();
    }

    @Test
    public void nameNickAndRelationshipAreSavedAndSurviveTheNextLogin() throws Exception {
        login(MOBILE);
        HouseFragment house = openProfile();
        assertEquals("王强", text(house.getView(), R.id.tv_name).getText().toString());

        // An empty name is refused with a toast and the editor stays on top; the same editor then
        // saves a real name.
        EditFragment editor = edit(house, R.id.tv_name, "", false);
        assertToast("内容不能为空");
        assertEquals(editor, top(house));
        editor.getView().<EditText>findViewById(R.id.editText).setText("王小强");
        editor.getView().findViewById(R.id.tv_right).performClick();
        waitFor(() -> top(house) == house);
        assertEquals("王小强", text(house.getView(), R.id.tv_name).getText().toString());

        // the nick finished with the keyboard's Done key
        edit(house, R.id.tv_nick, "小强", true);
        waitFor(() -> top(house) == house);
        assertEquals("小强", text(house.getView(), R.id.tv_nick).getText().toString());
        assertEquals("小强", serverUser(MOBILE).getString("nick"));

        edit(house, R.id.tvRelationship, "租户", false);
        waitFor(() -> top(house) == house);
        assertEquals("租户", serverUser(MOBILE).getString("relationship"));
        assertEquals("租户", text(house.getView(), R.id.tvRelationship).getText().toString());
        // the editor opens again with the relationship it saved
        house.getView().findViewById(R.id.tvRelationship).performClick();
        waitFor(() -> top(house) instanceof EditFragment);
        assertEquals("租户", top(house).getView().<EditText>findViewById(R.id.editText).getText().toString());

        // the next login on a fresh install, through the app's login screen, brings them back
        ParkApplication.getDefaultPrefs().edit().clear().commit();
        loginThroughTheApp(MOBILE);
        HouseFragment again = openProfile();
        assertEquals("王小强", text(again.getView(), R.id.tv_name).getText().toString());
        assertEquals("小强", text(again.getView(), R.id.tv_nick).getText().toString());
        assertEquals("租户", text(again.getView(), R.id.tvRelationship).getText().toString());
        again.getView().findViewById(R.id.tvRelationship).performClick();
        waitFor(() -> top(again) instanceof EditFragment);
        assertEquals("租户", top(again).getView().<EditText>findViewById(R.id.editText).getText().toString());
    }

    @Test
    public void sexIsSentOnlyWhenPicked() throws Exception {
        login(MOBILE);
        HouseFragment house = openProfile();
        Spinner spSex = house.getView().findViewById(R.id.spSex);
        Spinner spZone = house.getView().findViewById(R.id.spZone);
        // Once the zones have loaded the screen is settled. No toast yet and sex still 1 on the
        // server show that filling the spinner sent nothing.
        waitFor(() -> spZone.getAdapter().getCount() > 1);
        assertEquals(0, spSex.getSelectedItemPosition());
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(1, serverUser(MOBILE).getInt("sex"));

        // Position p stands for sex p + 1 here: position 0 matched server value 1, and picking
        // position 1 stores 2 on the server and in the prefs.
        spSex.setSelection(1);
        assertToast("修改成功!");
        assertEquals(2, serverUser(MOBILE).getInt("sex"));
        assertEquals(2, ParkApplication.getIntPref("sex"));
        // A new profile reads the stored 2 back as position 1.
        assertEquals(1, openProfile().getView().<Spinner>findViewById(R.id.spSex).getSelectedItemPosition());
    }

    @Test
    public void zoneAndHousePickedWithoutASavedZoneSurviveARestart() throws Exception {
        login(MOBILE);
        // Set after login and before the screen opens, so the profile starts with no zone selected
        // and the house row refuses to open.
        AppContext.zoneId = 0; // a resident with no saved zone
        HouseFragment house = openProfile();
        Spinner spZone = house.getView().findViewById(R.id.spZone);
        waitFor(() -> spZone.getAdapter().getCount() > 1);
        assertEquals(0, spZone.getSelectedItemPosition());
        house.getView().findViewById(R.id.lHouse).performClick();
        assertToast("请先选择园区");

        // the first zone picked opens the house picker
        spZone.setSelection(2); // 湖畔创意园
        // With no zone saved, picking one opens the house picker by itself. The server then holds
        // zone 202 and house code 202101.
        waitFor(() -> top(house) instanceof HouseFirstFragment);
        tapRow(top(house).getView(), "C座");
        tapRow(top(house).getView(), "1001室");
        assertToast("房号选择成功");
        assertEquals(house, top(house));
        assertEquals("C座1001室", text(house.getView(), R.id.tv_house).getText().toString());
        assertEquals(202, serverUser(MOBILE).getInt("zone_id"));
        assertEquals(202101, serverUser(MOBILE).getInt("house_code"));

        // restart reads the prefs, so these asserts show the pick was stored, along with an
        // address that joins the zone and house names.
        restart();
        assertEquals(202, AppContext.zoneId);
        assertEquals(202101, AppContext.houseCode);
        assertEquals("湖畔创意园C座1001室", ParkApplication.getStringPref("address", ""));
        HouseFragment again = openProfile();
        Spinner zones = again.getView().findViewById(R.id.spZone);
        waitFor(() -> zones.getAdapter().getCount() > 1);
        assertEquals("湖畔创意园", zones.getSelectedItem());
        assertEquals("C座1001室", text(again.getView(), R.id.tv_house).getText().toString());
        assertEquals("202101", text(again.getView(), R.id.tv_house_code).getText().toString());
        assertEquals(again, top(again));
    }

    @Test
    public void theLetterIndexOfAParkWithManyBuildingsPicksTheLetterTouched() throws Exception {
        // a building for each letter the park does not have yet (A, B and S)
        for (char tag = 'C'; tag <= 'Z'; tag++) {
            if (tag == 'S') continue;
            JsonObject build = new JsonObject();
            // Char arithmetic gives each building its numbers: for 'C', which is 67, the id is
            // 9067 and the houseCode 201067.
            build.addProperty("id", 9000 + tag);
            build.addProperty("zone_id", 201);
            build.addProperty("tag", String.valueOf(tag));
            build.addProperty("name", tag + "栋");
            build.addProperty("houseCode", 201000 + tag);
            HomeTest.stored("builds").add(build);
        }
        login(MOBILE);
        HouseFragment house = openProfile();
        waitFor(() -> ((Spinner) house.getView().findViewById(R.id.spZone)).getAdapter().getCount() > 1);
        house.getView().findViewById(R.id.lHouse).performClick();
        // The picker is ready once its letter bar, the assort view, is visible.
        waitFor(() -> top(house) instanceof HouseFirstFragment && top(house).getView() != null
                && top(house).getView().findViewById(R.id.assort).getVisibility() == View.VISIBLE);
        AssortView letters = top(house).getView().findViewById(R.id.assort);
        // Drawn once on an off-screen bitmap of its own size before the touch, as a bar on screen
        // would be.
        letters.draw(new Canvas(Bitmap.createBitmap(letters.getWidth(), letters.getHeight(), Bitmap.Config.ARGB_8888)));
        // 26 letters of 50px overflow the bar, so each row shrinks to height / 26; touch the top of the last row
        float y = letters.getHeight() / 26 * 25 + 1;
        letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        // The touch shows a popup window whose content view names the letter picked.
        View popup = shadowOf(house.getActivity().getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("Z", text(popup, R.id.content).getText().toString());
    }

    @Test
    public void certificationNeedsANameAndAHouseThenLocksTheProfile() throws Exception {
        login(MOBILE);
        // Only the local name is emptied; the next login brings it back from the server.
        AppContext.saveString("name", "");
        HouseFragment house = openProfile();
        TextView submit = house.getView().findViewById(R.id.tv_right);
        assertEquals("提交认证", submit.getText().toString());
        submit.performClick();
        assertToast("请填写真实姓名~");

        login(MOBILE); // the name back
        house = openProfile();
        house.getView().findViewById(R.id.tv_right).performClick();
        assertToast("请选择园区和房号~");
        // ca_status still 0 shows that the two refused submits changed nothing on the server.
        assertEquals(0, serverUser(MOBILE).getInt("ca_status"));

        houseOnTheServer();
        login(MOBILE);
        HouseFragment certifying = openProfile();
        TextView button = certifying.getView().findViewById(R.id.tv_right);
        button.performClick();
        // Once the submit is accepted, the button shows 认证中, the tip appears, and ca_status and
        // the status pref both become 1.
        waitFor(() -> "认证中".contentEquals(button.getText()));
        assertEquals(View.VISIBLE, certifying.getView().findViewById(R.id.tvTip).getVisibility());
        assertEquals(1, serverUser(MOBILE).getInt("ca_status"));
        assertEquals(1, ParkApplication.getIntPref("status"));
        // locked: the name no longer opens its editor
        certifying.getView().findViewById(R.id.tv_name).performClick();
        waitFor(() -> true);
        assertEquals(certifying, top(certifying));
        restart();
        // After restart the status comes from the prefs alone, and a new profile still shows the
        // tip.
        assertEquals(View.VISIBLE, openProfile().getView().findViewById(R.id.tvTip).getVisibility());
    }

    @Test
    public void aRefusedCertificationLeavesTheProfileOpen() throws Exception {
        houseOnTheServer();
        login(MOBILE);
        // The server record is certified after the login, so the app still holds the old status.
        server.certify(3); // the staff certified the resident meanwhile
        HouseFragment house = openProfile();
        TextView button = house.getView().findViewById(R.id.tv_right);
        button.performClick();
        // The submit is answered with this toast; the button keeps its label and the status pref
        // stays 0.
        assertToast("您已通过认证");
        assertEquals("提交认证", button.getText().toString());
        assertEquals(0, ParkApplication.getIntPref("status"));
    }

    @Test
    public void avatarIsCroppedUploadedAndSaved() throws Exception {
        login(MOBILE);
        HouseFragment house = openProfile();
        ShadowActivity activity = shadowOf(house.getActivity());

        // a photo of the gallery, as the picker hands it back
        ContentValues photo = new ContentValues();
        // A MediaStore row is inserted, and its DATA column gives the file path where the picked
        // photo's bytes, the text picked, are written.
        photo.put(MediaStore.MediaColumns.DISPLAY_NAME, "picked.jpg");
        photo.put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/");
        Uri picked = house.getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
        try (Cursor cursor = house.getActivity().getContentResolver().query(picked, null, null, null, null)) {
            cursor.moveToFirst();
            write(new File(cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA))), "picked");
        }
        Intent crop = pickAvatar(house, picked);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(picked, crop.getData());
        // The cropper's output file, named by EXTRA_OUTPUT, gets different bytes, so the upload
        // can be told apart from the picked photo.
        write(new File(crop.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath()), "cropped");
        activity.receiveResult(crop, Activity.RESULT_OK, new Intent());
        assertToast("头像修改成功");

        String path = serverUser(MOBILE).getString("avtar");
        assertTrue(path, path.startsWith("avatar/"));
        // The avatar address is the stored path on the image host plus a ?v= query.
        assertTrue(AppConfig.getUserAvatar().startsWith("http://img.community.example/" + path + "?v="));
        // Reading the uploaded file back returns cropped, so the cropped output was sent, not the
        // picked photo.
        try (InputStream in = new URL("http://img.community.example/" + path).openStream()) {
            assertEquals("cropped", new String(readAll(in), "UTF-8"));
        }
    }

    @Test
    public void aPickedPhotoWithNoPathGoesToTheCropperAsPicked() throws Exception {
        login(MOBILE);
        Uri picked = Uri.parse("content://cloud.example.documents/document/photo7");   // its provider is offline
        // With no path to be had for this uri, the crop request still carries it unchanged.
        assertEquals(picked, pickAvatar(openProfile(), picked).getData());
    }

    /** Picks this photo for the avatar: 从相册选择, then the picker's answer; returns the crop the app asks for. */
    static Intent pickAvatar(HouseFragment house, Uri picked) {
        // Order matters: the first started-for-result intent is the gallery picker, answered with
        // picked, and the next is the crop request, which is returned. Each
        // getNextStartedActivityForResult call takes one intent off the queue.
        ShadowActivity activity = shadowOf(house.getActivity());
        house.getView().findViewById(R.id.ivAvatar).performClick();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        choices.performItemClick(null, 0, 0); // 从相册选择
        waitFor(() -> true);
        activity.receiveResult(activity.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(picked));
        waitFor(() -> true);
        return activity.getNextStartedActivityForResult().intent;
    }

    static void write(File file, String content) throws Exception {
        // Creates missing folders first, since the MediaStore or crop path may not exist yet; an
        // existing file is overwritten.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes("UTF-8"));
        }
    }

    static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // read returns -1 at the end, which ends the loop. For the 7 bytes of cropped, the first
        // read gives 7 and the second -1.
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
