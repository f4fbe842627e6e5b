/*
 * Checks repair-record images end to end. Picking images for an appraisal opens the preview and
 * the viewer, and submitting uploads them and stores paths whose served bytes match the local
 * files. Tapping a record's image opens the pager at that image, and a tap on the photo closes it.
 * Helpers come statically from RepairTest, and each test closes its screens afterwards.
 */
package com.privinor.park;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.privinor.park.api.ApiRequests;
import com.privinor.park.bean.RepairMap;
import com.privinor.park.fragment.NormalActivity;
import com.privinor.park.fragment.RepairDetailFragment;
import com.privinor.park.image.ImagePagerActivity;
import com.privinor.park.image.picturespreviewer.PicturesPreviewer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.privinor.park.RepairTest.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ImageTest extends AppTest {

    @After
    public void closeScreens() {
        close();
    }

    @Test
    public void pickedImagesAreUploadedAndTheirPathsSubmitted() throws Exception {
        // The nanoTime suffix keeps the repair title unique on the shared server.
        int id = launch("水管漏水 " + System.nanoTime(), "");
        loginThroughTheApp(loginScreen(), "13800000001");
        NormalActivity activity = RepairTest.open(RepairDetailFragment.class, id);
        waitFor(() -> adapter(activity).getData().size() == 1);
        tap(find(activity, R.id.btnAppraise));
        File[] files = {image("leak1.png", 5), image("leak2.png", 6), image("leak3.png", 7)};
        // Picking twice checks that the second pick adds to the first, giving three images in pick
        // order.
        pick(activity, files[0], files[1]);
        PicturesPreviewer previewer = pick(activity, files[2]);   // the album keeps what was picked before

        // a picked image opens the viewer on the local files
        previewer.performItemClick(null, 1, 1);
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), viewer.getComponent().getClassName());
        ImagePagerActivity pages = show(Robolectric.buildActivity(ImagePagerActivity.class, viewer));
        assertEquals("2/3", ((TextView) pages.findViewById(R.id.indicator)).getText().toString());

        tap(find(activity, R.id.tv_right));              // no text: the images alone are enough
        confirm();
        // Two rows mean the appraisal was saved and the detail page reloaded, and the newest
        // record is item 0.
        waitFor(() -> top(activity) instanceof RepairDetailFragment && adapter(activity).getData().size() == 2);
        List<String> paths = ((RepairMap) adapter(activity).getData().get(0)).getImgs();
        assertEquals(3, paths.size());
        for (int i = 0; i < 3; i++) {
            // Each stored path is put into the image URL format and fetched. Its bytes must equal
            // the file picked at the same index, which also checks the order.
            byte[] served = read(new URL(AppConfig.imageUrlFormat.replace("%s", paths.get(i))).openStream());
            assertArrayEquals(Files.readAllBytes(files[i].toPath()), served);
        }
        View row = row(activity, 1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.img3).getVisibility());
        // Three images fill the slots up to img3, and img4 stays invisible rather than gone.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.img4).getVisibility());
    }

    @Test
    public void viewerOpensAtTheTappedImageAndClosesOnATap() throws Exception {
        ArrayList<String> local = new ArrayList<>();
        for (int i = 0; i < 3; i++) local.add(image("view" + i + ".png", 20 + i).getPath());
        JSONArray uploaded = new JSONArray(new org.json.JSONObject(ApiRequests.uploadFiles(local).execute().body()).getString("data"));
        // The upload reply's array becomes the repair's images, so the record shows three remote
        // images.
        int id = launch("墙面开裂 " + System.nanoTime(), uploaded.toString());
        loginThroughTheApp(loginScreen(), "13800000001");
        NormalActivity activity = RepairTest.open(RepairDetailFragment.class, id);
        waitFor(() -> header(activity) != null && header(activity).findViewById(R.id.iv_img3).getVisibility() == View.VISIBLE);
        tap(header(activity).findViewById(R.id.iv_img3));

        Intent intent = shadowOf(activity).getNextStartedActivity();
        ImagePagerActivity viewer = show(Robolectric.buildActivity(ImagePagerActivity.class, intent));
        ViewPager pager = viewer.findViewById(R.id.pager);
        // The pager counts from 0, so the third image is item 2 while the indicator shows 3/3.
        assertEquals(2, pager.getCurrentItem());
        assertEquals("3/3", ((TextView) viewer.findViewById(R.id.indicator)).getText().toString());

        // FragmentPagerAdapter tags its pages with the pager id and position, so this tag finds
        // the page for item 2.
        ImageView photo = viewer.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":2").getView().findViewById(R.id.image);
        // A touch needs a laid-out view with content, so the wait covers both.
        waitFor(() -> photo.getDrawable() != null && photo.getWidth() > 0);
        long now = SystemClock.uptimeMillis();
        float x = photo.getWidth() / 2f, y = photo.getHeight() / 2f;
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling the main looper lets delayed tap handling run before the finishing check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(viewer.isFinishing());
    }
}
