/*
 * Walks the registration and password-reset screens the way a user would, with the test server
 * supplying SMS codes, cities, zones and houses. Each step is a fragment pushed onto
 * NormalActivity's stack, so view() always looks inside the top fragment, and each step is awaited
 * by checking which fragment is on top. Check messages are read from the app's own toast layout.
 * Toasts asserted at once come from local checks, while those awaited through waitFor come back
 * from the server. A class-level system property makes the spinners in every test here report
 * picks as a device would.
 */
package com.privinor.park;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.privinor.park.api.ApiRequests;
import com.privinor.park.base.ParkApplication;
import com.privinor.park.fragment.HouseChooseFragment;
import com.privinor.park.fragment.HouseFirstFragment;
import com.privinor.park.fragment.NormalActivity;
import com.privinor.park.fragment.RegMobileFragment;
import com.privinor.park.fragment.RegMsgFirstFragment;
import com.privinor.park.fragment.RegMsgSecondFragment;
import com.privinor.park.fragment.RegPwdFragment;
import com.privinor.park.fragment.RegSuccessFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterTest extends AppTest {

    /** Spinners report a pick as a device does (once, after layout), not at once as Robolectric's shadow does. */
    @BeforeClass
    public static void realSpinners() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @AfterClass
    public static void shadowSpinners() {
        // Cleared so that later test classes get Robolectric's immediate spinner picks again.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** From the login screen's link (注册 or 忘记密码): mobile, SMS code, then the password typed twice. */
    private static void verifyMobileAndSetPassword(NormalActivity activity, int link, String mobile, String password) {
        // The link opens the mobile step. The same helper serves both registration and reset,
        // which differ only in the link and in where the caller waits afterwards.
        click(activity, link);
        type(activity, R.id.et_mobile, mobile);
        click(activity, R.id.tv_code);
        // The code button's label starts with 重新发送 while its countdown runs, which is how the
        // helper knows the code request has gone out.
        waitFor(() -> ((TextView) view(activity, R.id.tv_code)).getText().toString().startsWith("重新发送"));
        // The code is the one the server last sent to this mobile, so the request above must have
        // reached the server.
        type(activity, R.id.et_code, server.lastSmsCode(mobile));
        click(activity, R.id.btn_next);
        // A correct code moves the flow on to the password step.
        waitFor(() -> top(activity) instanceof RegPwdFragment);

        type(activity, R.id.et_pwd, password);
        type(activity, R.id.et_repeat, password);
        // The caller waits for whatever follows: RegMsgFirstFragment after registration,
        // RegSuccessFragment after a reset.
        click(activity, R.id.btn_reg);
    }

    @Test
    public void registerThroughAllStepsThenLogIn() throws Exception {
        // Each test uses a mobile of its own, so no test finds its number already registered by
        // another test on the shared server.
        String mobile = "13900000701";
        NormalActivity activity = Robolectric.buildActivity(NormalActivity.class).setup().get();
        verifyMobileAndSetPassword(activity, R.id.tv_reg, mobile, "abc123");
        waitFor(() -> top(activity) instanceof RegMsgFirstFragment);

        type(activity, R.id.et_reg_name, "赵六");
        type(activity, R.id.et_reg_nick, "小六");
        ((Spinner) view(activity, R.id.sp_sex)).setSelection(2);
        // the avatar: a gallery photo, cropped and uploaded
        click(activity, R.id.l_head);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // The avatar dialog's first item, the gallery, was picked just above. The app then starts
        // a picker for a result, which is answered with a real MediaStore entry whose file exists.
        waitFor(() -> true);
        ShadowActivity shadow = shadowOf(activity);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(galleryPhoto(activity)));
        waitFor(() -> true);
        // Accepting the photo makes the app start a crop for a result, with the output file named
        // in EXTRA_OUTPUT.
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        // No crop activity runs, so the test writes the output file itself before reporting
        // success.
        write(new File(crop.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath()));
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The crop result leads to an upload; the stored avatar address contains avatar/ once the
        // upload's answer has arrived.
        waitFor(() -> AppConfig.getUserAvatar().contains("avatar/"));
        click(activity, R.id.btn_next);
        waitFor(() -> top(activity) instanceof RegMsgSecondFragment);

        Spinner city = (Spinner) view(activity, R.id.sp_city);
        // The city list fills from the server. Position 0 stays as "no choice", as the city check
        // in profileAndHouseChecksShowTheirMessages relies on, so position 1 is the first loaded
        // city.
        waitFor(() -> city.getAdapter().getCount() > 1);
        city.setSelection(1);
        Spinner zone = (Spinner) view(activity, R.id.sp_zone);
        waitFor(() -> zone.getAdapter().getCount() > 1);
        zone.setSelection(1);
        // Picking a zone pushes the building list on its own; the wait also needs the building row
        // to be there before it is clicked.
        waitFor(() -> top(activity) instanceof HouseFirstFragment && itemWithText(top(activity).getView(), "A栋") != null);
        itemWithText(top(activity).getView(), "A栋").performClick();
        waitFor(() -> top(activity) instanceof HouseChooseFragment && itemWithText(top(activity).getView(), "102室") != null);
        // Picking a room closes both lists and returns to the second step, whose house label joins
        // building and room.
        itemWithText(top(activity).getView(), "102室").performClick();
        waitFor(() -> top(activity) instanceof RegMsgSecondFragment);
        assertEquals("A栋102室", ((TextView) view(activity, R.id.tv_house)).getText().toString());
        ((Spinner) view(activity, R.id.sp_yezhu)).setSelection(2); // 非业主
        type(activity, R.id.et_guanxi, "租户");

        click(activity, R.id.btn_next);
        waitFor(() -> top(activity) instanceof RegSuccessFragment);
        // The success screen names the mobile that was registered.
        assertTrue(((TextView) view(activity, R.id.tv_tip)).getText().toString().contains(mobile));
        click(activity, R.id.btn_login);
        // Logging in from the success screen finishes the whole registration activity.
        waitFor(activity::isFinishing);
        assertTrue(AppContext.uid > 3);
        assertEquals("赵六", AppConfig.getPref("name"));
        assertEquals(201102, AppConfig.getHouseCode());
        // The stored type 2 matches the sp_yezhu position picked at the relationship step.
        assertEquals(2, ParkApplication.getIntPref("type"));
        assertEquals("租户", AppConfig.getPref("relationship"));
        // The avatar address is the one from the upload answer, under avatar/ on the image host.
        assertTrue(AppConfig.getUserAvatar().startsWith("http://img.community.example/avatar/"));
    }

    @Test
    public void resetThePasswordThenLogInWithTheNewOne() throws Exception {
        String mobile = "13900000702";
        // The account exists on the server before the reset, so the reset has an account to
        // change.
        registerAccount(mobile, "小七");
        NormalActivity activity = Robolectric.buildActivity(NormalActivity.class).setup().get();
        // The reset goes through the same mobile and password steps, but its success screen
        // carries a text of its own.
        verifyMobileAndSetPassword(activity, R.id.tv_forget_pwd, mobile, "xyz789");
        waitFor(() -> top(activity) instanceof RegSuccessFragment);
        assertEquals("设置成功", ((TextView) view(activity, R.id.tv_msg)).getText().toString());
        click(activity, R.id.btn_login);
        waitFor(activity::isFinishing);
        // Logging in after the reset stores the new password, not the 123456 the account was
        // registered with.
        assertEquals(mobile, AppConfig.getPref("mobile"));
        assertEquals("xyz789", AppConfig.getPref("password"));
        assertTrue(AppContext.getInstance().isLoggedIn());
    }

    @Test
    public void mobileAndCodeChecksShowTheirMessages() {
        // type 1 is the registration variant, as the already-registered refusal further down
        // shows.
        NormalActivity activity = open(RegMobileFragment.class, new Intent().putExtra("type", 1));
        // Local checks answer at once, so toast() is read without waiting: first an empty mobile,
        // then a ten-digit one.
        click(activity, R.id.tv_code);
        assertEquals(activity.getString(R.string.input_phone), toast());
        type(activity, R.id.et_mobile, "1390000070");
        click(activity, R.id.tv_code);
        assertEquals(activity.getString(R.string.mobile_correct), toast());
        type(activity, R.id.et_mobile, "");
        click(activity, R.id.btn_next);
        assertEquals("手机号不能为空!", toast());
        type(activity, R.id.et_mobile, "1390000070");
        click(activity, R.id.btn_next);
        assertEquals("请输入正确的手机号", toast());
        type(activity, R.id.et_mobile, "13800000001");
        click(activity, R.id.btn_next);
        // A valid mobile with no code requested yet is stopped before any server call.
        assertEquals("没有获取验证码", toast());
        click(activity, R.id.tv_code);
        // A code request for an already registered mobile is refused by the server, so this toast
        // has to be awaited.
        waitFor(() -> "该手机号已注册，请直接登录".equals(toast()));

        type(activity, R.id.et_mobile, "13900000703");
        click(activity, R.id.tv_code);
        waitFor(() -> ((TextView) view(activity, R.id.tv_code)).getText().toString().startsWith("重新发送"));
        click(activity, R.id.tv_code);
        // While the countdown runs, a second request is refused locally.
        assertEquals("请等待一分钟！", toast());
        // Advancing the clock by the full 60 seconds ends the countdown and leaves the bare label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新发送", ((TextView) view(activity, R.id.tv_code)).getText().toString());
        click(activity, R.id.btn_next);
        assertEquals("验证码不能为空!", toast());
        type(activity, R.id.et_code, "0");
        click(activity, R.id.btn_next);
        // A wrong code is rejected by the server, and the flow stays on the mobile step.
        waitFor(() -> "验证码错误".equals(toast()));
        assertTrue(top(activity) instanceof RegMobileFragment);
    }

    @Test
    public void passwordChecksShowTheirMessagesAndARefusedResetGoesBack() {
        // type 0 is the reset variant, used here for a mobile whose code was never checked in this
        // test.
        NormalActivity activity = open(RegPwdFragment.class, new Intent().putExtra("mobile", "13800000003").putExtra("type", 0));
        click(activity, R.id.btn_reg);
        assertEquals("请输入新密码~", toast());
        type(activity, R.id.et_pwd, "12345");
        click(activity, R.id.btn_reg);
        assertEquals("密码不能小于6位~", toast());
        type(activity, R.id.et_pwd, "123456");
        click(activity, R.id.btn_reg);
        assertEquals("请再次输入密码~", toast());
        type(activity, R.id.et_repeat, "123465");
        click(activity, R.id.btn_reg);
        // Mismatched passwords show the inline tip rather than a toast.
        assertEquals(View.VISIBLE, view(activity, R.id.tv_tip).getVisibility());

        // the mobile was not verified by a code: the server refuses, and the resident is back at the mobile step
        type(activity, R.id.et_repeat, "123456");
        click(activity, R.id.btn_reg);
        // The refusal sends the user back to the mobile step, and its message is shown there.
        waitFor(() -> top(activity) instanceof RegMobileFragment);
        assertEquals("请先验证手机号", toast());
    }

    @Test
    public void profileAndHouseChecksShowTheirMessages() {
        // Opened directly, with the mobile and password the earlier steps would pass on.
        NormalActivity activity = open(RegMsgFirstFragment.class, new Intent().putExtra("mobile", "13900000704").putExtra("pwd", "123456"));
        click(activity, R.id.btn_next);
        assertEquals("请输入真实姓名~", toast());
        type(activity, R.id.et_reg_name, "钱八");
        type(activity, R.id.et_reg_nick, "阿伟");
        click(activity, R.id.btn_next);
        assertEquals("请选择性别", toast());
        ((Spinner) view(activity, R.id.sp_sex)).setSelection(1);
        click(activity, R.id.btn_next);
        // Name and sex pass the local checks; the nickname is then refused by the server as
        // already used, so the flow stays on this step.
        waitFor(() -> "该昵称已被使用".equals(toast()));
        assertTrue(top(activity) instanceof RegMsgFirstFragment);

        NormalActivity second = open(RegMsgSecondFragment.class, new Intent().putExtra("mobile", "13900000704"));
        // The house picker needs a zone before it opens.
        click(second, R.id.tv_house);
        assertEquals("请先选择园区~", toast());
        // Next checks city, zone and house in that order, with one message for each missing field.
        click(second, R.id.btn_next);
        assertEquals("请选择城市~", toast());
        Spinner city = (Spinner) view(second, R.id.sp_city);
        waitFor(() -> city.getAdapter().getCount() > 1);
        city.setSelection(1);
        click(second, R.id.btn_next);
        assertEquals("请选择园区~", toast());
        Spinner zone = (Spinner) view(second, R.id.sp_zone);
        waitFor(() -> zone.getAdapter().getCount() > 1);
        zone.setSelection(1);
        waitFor(() -> top(second) instanceof HouseFirstFragment);
        // Going back from the building list without a pick leaves the house empty.
        second.onBackPressed();
        waitFor(() -> top(second) instanceof RegMsgSecondFragment);
        click(second, R.id.btn_next);
        assertEquals("请选择房号~", toast());
        // a unit without rooms is picked on the first list
        click(second, R.id.tv_house);
        waitFor(() -> top(second) instanceof HouseFirstFragment && itemWithText(top(second).getView(), "1号商铺") != null);
        // A unit with no rooms returns straight from the first list, and its name alone becomes
        // the house.
        itemWithText(top(second).getView(), "1号商铺").performClick();
        waitFor(() -> top(second) instanceof RegMsgSecondFragment);
        assertEquals("1号商铺", ((TextView) view(second, R.id.tv_house)).getText().toString());
    }

    /** An account of the test's own (password 123456), registered through the server's calls. */
    private static void registerAccount(String mobile, String nick) throws Exception {
        // Registration through the API must pass the code calls first: request a code, then check
        // the code the server recorded.
        ApiRequests.submitMobileRequest("getRegisterCode", mobile).execute();
        ApiRequests.submitMobileCode("checkRegisterCode", mobile, server.lastSmsCode(mobile)).execute();
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("pwd", "123456");
        params.put("name", nick);
        params.put("nick", nick);
        params.put("zone_id", "201");
        params.put("house_code", "201101");
        // code 1 in the body marks a successful registration, and the account's password is
        // 123456.
        assertTrue(ApiRequests.register(params).execute().body().contains("\"code\":1"));
    }

    /** A photo in the gallery, as the picker hands it back. */
    private static Uri galleryPhoto(NormalActivity activity) throws Exception {
        ContentValues photo = new ContentValues();
        photo.put(MediaStore.MediaColumns.DISPLAY_NAME, "face.jpg");
        photo.put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/");
        // Inserting a MediaStore row gives a content URI like the one a picker returns, and its
        // DATA column names the file behind it.
        Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
        try (Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null)) {
            cursor.moveToFirst();
            // The file is written so the app can read bytes through the URI.
            write(new File(cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA))));
        }
        return uri;
    }

    private static void write(File file) throws Exception {
        // mkdirs runs first because the parent folder may not exist yet; the four bytes written
        // make up the whole file.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("jpeg".getBytes("UTF-8"));
        }
    }

    /** A registration step opened on its own, as NormalActivity opens a screen: the class as "r_id", its arguments as extras. */
    private static NormalActivity open(Class<?> screen, Intent args) {
        // Adds r_id to the caller's own intent before building the activity.
        return Robolectric.buildActivity(NormalActivity.class, args.putExtra("r_id", screen)).setup().get();
    }

    private static Fragment top(NormalActivity activity) {
        // peek() gives the fragment pushed last, which is the step now shown.
        return activity.getFragmentStack().peek();
    }

    /** A view of the screen on top: screens are added over each other, so the activity holds several with one id. */
    private static View view(NormalActivity activity, int id) {
        return top(activity).getView().findViewById(id);
    }

    private static void click(NormalActivity activity, int id) {
        view(activity, id).performClick();
        waitFor(() -> true);
    }

    /**
     * setText fires the field's text watchers, as typing would.
     */
    private static void type(NormalActivity activity, int id, String text) {
        ((EditText) view(activity, id)).setText(text);
    }

    /** The clickable row (list item) that shows the text, or null. */
    private static View itemWithText(View root, String text) {
        // Finds the first TextView with exactly this text, then climbs its parents until one has a
        // click listener.
        View v = textView(root, text);
        while (v != null && !v.hasOnClickListeners()) {
            // A parent that is not a View ends the climb, and the result is null.
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return v;
    }

    private static View textView(View root, String text) {
        // The search is depth-first with an exact match, and hidden views are searched too.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = textView(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // App toasts use a custom view with their text in title_tv; the result is null when no
        // toast has been shown.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.title_tv)).getText().toString();
    }
}
