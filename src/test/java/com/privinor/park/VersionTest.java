package com.privinor.park;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.privinor.park.fragment.NormalActivity;
import com.privinor.park.fragment.SettingFragment;
import com.privinor.park.main.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import parkserver.ParkServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VersionTest extends AppTest {
    private static final byte[] APK = "PK\u0003\u0004 park 1.1.0".getBytes();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.saveBoolean("IsFirstYs", false);
        // AppConfig's folders were made from the storage of the first test in this JVM; a device keeps one storage
        ShadowEnvironment.setExternalStorageDirectory(new File(AppConfig.ROOT_DIR).getParentFile().toPath());
    }

    /** Back to the seed's version, the app's own. */
    @After
    public void publishTheCurrentVersion() {
        publish("1.0.0", "1", "0", "http://img.community.example/apk/park-1.0.0.apk");
        server.publishVersion(Collections.singletonMap("androidDesc", "首个版本"));
    }

    @Test
    public void theCheckAtStartOffersANewerVersionAndInstallsIt() throws Exception {
        publish("1.1.0", "2", "0", "http://img.community.example/" + upload(APK));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("发现新版本 1.1.0", text(offer, androidx.appcompat.R.id.alertTitle));
        assertEquals("修复已知问题", text(offer, android.R.id.message));
        assertEquals("以后再说", offer.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertTrue(shadowOf(offer).isCancelable());

        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.parse("content://com.privinor.park.fileprovider/download/park_2.apk"), install.getData());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertArrayEquals(APK, Files.readAllBytes(new File(AppConfig.DOWNLOAD_DIR, "park_2.apk").toPath()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());   // the download progress
    }

    @Test
    public void aForcedUpdateCannotBeDismissedAndComesBackWhenTheDownloadFails() {
        publish("1.1.0", "2", "1", "http://img.community.example/apk/missing.apk");
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(offer).isCancelable());
        assertEquals(View.GONE, offer.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != offer && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("下载失败，请稍后再试", toast());
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        assertFalse(shadowOf(again).isCancelable());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theCheckFromSettingsComparesTheVersionsAndSaysWhenNothingIsNewer() {
        NormalActivity settings = open(SettingFragment.class);
        View check = settings.findViewById(R.id.l_version);
        check.performClick();                                                  // the same build
        waitFor(() -> "当前已是最新版本".equals(toast()));
        server.stop();                                                         // no answer
        try {
            check.performClick();
            waitFor(() -> "检查更新失败，请稍后再试".equals(toast()));
        } finally {
            server = ParkServer.start();
        }
        publish("1.1.0", "2", "0", "");                                        // newer, but nothing to download
        check.performClick();
        waitFor(() -> "当前已是最新版本".equals(toast()));
        publish("1.1.0", "2", "0", "http://img.community.example/apk/park-1.1.0.apk");
        check.performClick();                                                  // newer
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("发现新版本 1.1.0", text(ShadowDialog.getLatestDialog(), androidx.appcompat.R.id.alertTitle));
    }

    private static void publish(String name, String build, String enforce, String url) {
        Map<String, String> version = new HashMap<>();
        version.put("androidVersion", name);
        version.put("androidBuild", build);
        version.put("enforce", enforce);
        version.put("androidDesc", "修复已知问题");
        version.put("androidUrl", url);
        server.publishVersion(version);
    }

    /** Uploads a file as the staff would put the new package on the image host: its relative path. */
    private static String upload(byte[] content) throws IOException {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("filePath", "apk")
                .addFormDataPart("files", "park.apk", RequestBody.create(MediaType.get("application/octet-stream"), content))
                .build();
        Request request = new Request.Builder().url("http://property-service.example/qn/upload").post(body).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JSONObject(response.body().string()).getJSONArray("data").getJSONObject(0).getString("file");
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String toast() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.title_tv)).getText().toString();
    }
}
