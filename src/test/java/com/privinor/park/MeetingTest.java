/*
 * Tests meeting bookings through MeetingPostFragment, MeetingListFragment and
 * MeetingDetailFragment in NormalActivity, using screen helpers from EventTest. Bookings are made
 * either through the form, with pickTime driving the date and time dialogs, or straight at the
 * server with book. book needs a logged-in resident because it sends AppContext.uid.
 * server.answerBooking gives a booking its answer, and stopping the server tests how the list
 * handles a failed next page.
 */
package com.privinor.park;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.privinor.park.api.ApiRequests;
import com.privinor.park.fragment.MeetingDetailFragment;
import com.privinor.park.fragment.MeetingListFragment;
import com.privinor.park.fragment.MeetingPostFragment;
import com.privinor.park.fragment.NormalActivity;
import com.privinor.park.view.EmptyLayout;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

import parkserver.ParkServer;

import static com.privinor.park.EventTest.confirm;
import static com.privinor.park.EventTest.dialogMessage;
import static com.privinor.park.EventTest.list;
import static com.privinor.park.EventTest.rows;
import static com.privinor.park.EventTest.top;
import static com.privinor.park.EventTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Meeting bookings (J14): book with a picked date and time, the list and detail show it, and the booking's checks. */
public class MeetingTest extends AppTest {

    /** The bookings made here are uid 1's own; the next class starts from the seed again. */
    @AfterClass
    public static void restartServer() {
        server.stop();
    }

    @Test
    public void bookingKeepsThePickedTimeInTheListAndDetail() throws Exception {
        loginThroughTheApp("13800000001");
        NormalActivity activity = open(MeetingPostFragment.class);
        waitFor(() -> top(activity).getView() != null);
        // Month 4 is May, because the picker counts months from 0.
        pickTime(activity, 2030, 4, 20, 9, 30);
        assertEquals("2030-05-20 09:30", ((TextView) view(activity, R.id.tvTime)).getText().toString());
        ((EditText) view(activity, R.id.etNum)).setText("12");
        ((EditText) view(activity, R.id.etHour)).setText("2小时");
        ((EditText) view(activity, R.id.etContent)).setText("季度总结会");
        view(activity, R.id.tv_right).performClick();
        confirm();
        // The screen finishes once the booking is accepted.
        waitFor(activity::isFinishing);

        // A second, later booking gives the list two rows and puts the form's booking at row 1.
        book("2030-06-01 14:00");

        NormalActivity mine = open(MeetingListFragment.class);
        waitFor(() -> rows(mine) >= 2);
        TextView second = list(mine).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_time);
        // The list row drops the year and keeps month, day and time.
        assertEquals("会议时间：05-20 09:30", second.getText().toString());
        list(mine).findViewHolderForAdapterPosition(1).itemView.performClick();
        // The detail loads after the screen opens, so the wait also requires the head count to be
        // filled in.
        waitFor(() -> top(mine) instanceof MeetingDetailFragment && top(mine).getView() != null
                && ((TextView) view(mine, R.id.tvNum)).length() > 0);
        assertEquals("05-20 09:30", ((TextView) view(mine, R.id.tvTime)).getText().toString());
        // The head count entered as 12 gets a suffix, while the duration appears exactly as
        // entered.
        assertEquals("12人", ((TextView) view(mine, R.id.tvNum)).getText().toString());
        assertEquals("2小时", ((TextView) view(mine, R.id.tvHour)).getText().toString());
        assertEquals("季度总结会", ((TextView) view(mine, R.id.tvContent)).getText().toString());
    }

    @Test
    public void acceptedAndRefusedBookingsShowTheirStatusAndReason() throws Exception {
        loginThroughTheApp("13800000001");
        int accepted = book("2030-07-01 10:00");
        // Made in this order, the refused booking is the later one and appears at row 0.
        int refused = book("2030-07-02 15:00");
        // 1 accepts with no reason and -1 refuses with the given reason. Both calls must report
        // success.
        assertTrue(server.answerBooking(accepted, 1, null));
        assertTrue(server.answerBooking(refused, -1, "当天会议室已被占用"));
        NormalActivity mine = open(MeetingListFragment.class);
        waitFor(() -> rows(mine) >= 2);
        assertEquals("预约失败", status(list(mine).findViewHolderForAdapterPosition(0).itemView));
        assertEquals("预约成功", status(list(mine).findViewHolderForAdapterPosition(1).itemView));
        list(mine).findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> top(mine) instanceof MeetingDetailFragment && top(mine).getView() != null
                && ((TextView) view(mine, R.id.tvNum)).length() > 0);
        assertEquals("预约失败", ((TextView) view(mine, R.id.tvStatus)).getText().toString());
        // The reason row is shown for a refused booking.
        assertEquals(View.VISIBLE, view(mine, R.id.lReason).getVisibility());
        assertEquals("当天会议室已被占用", ((TextView) view(mine, R.id.tvReason)).getText().toString());
    }

    @Test
    public void aFailedNextPageKeepsTheBookingsShown() throws Exception {
        loginThroughTheApp("13800000001");
        // Twenty bookings fill a first page of 20, so the adapter shows its load-more footer.
        for (int i = 0; i < 20; i++) book("2030-08-01 10:00");
        NormalActivity mine = open(MeetingListFragment.class);
        waitFor(() -> list(mine) != null && ((BaseQuickAdapter<?, ?>) list(mine).getAdapter()).getData().size() == 20);
        View footer = ((BaseQuickAdapter<?, ?>) list(mine).getAdapter()).getFooterLayout().getChildAt(0);
        // Stopping the server before the click makes the next-page request fail.
        server.stop();
        try {
            footer.performClick();   // next page, with the server gone
            // The failure appears in the footer as a retry prompt. The bookings already listed
            // stay shown, with the error layout hidden.
            waitFor(() -> "网络错误，点击重试".equals(((TextView) footer.findViewById(R.id.tv_loader)).getText().toString()));
            assertEquals(View.GONE, view(mine, R.id.mErrorLayout).getVisibility());
        } finally {
            server = ParkServer.start();
        }
    }

    @Test
    public void aBookingTheServerDoesNotKnowOffersAReload() {
        loginThroughTheApp("13800000001");
        NormalActivity activity = Robolectric.buildActivity(NormalActivity.class,
                screenIntent(MeetingDetailFragment.class).putExtra("id", 99999)).setup().get();
        waitFor(() -> top(activity).getView() != null);
        waitFor(() -> ((EmptyLayout) view(activity, R.id.error_layout)).getErrorState() == 1);
    }

    /** Fixture: the logged-in resident books a meeting straight at the server; returns its id. */
    private static int book(String time) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(AppContext.uid));
        params.put("manNum", "6");
        params.put("hyTime", "1小时");
        params.put("publishTime", time);
        String answer = ApiRequests.postToPath("hy/add", params).execute().body();
        // The reply must carry code 1 before data.id is read, so a refused booking fails here
        // rather than with a JSON error.
        assertTrue(answer.contains("\"code\":1"));
        return new JSONObject(answer).getJSONObject("data").getInt("id");
    }

    private static String status(View row) {
        return ((TextView) row.findViewById(R.id.tv_status)).getText().toString();
    }

    @Test
    public void bookingNeedsTimeHeadCountAndDuration() {
        loginThroughTheApp("13800000001");
        NormalActivity activity = open(MeetingPostFragment.class);
        waitFor(() -> top(activity).getView() != null);
        ((EditText) view(activity, R.id.etNum)).setText("12");
        ((EditText) view(activity, R.id.etHour)).setText("2小时");
        // Time is checked first: with the count and duration filled in, a missing time still
        // blocks the booking.
        view(activity, R.id.tv_right).performClick();
        assertEquals("请选择会议时间", dialogMessage());

        pickTime(activity, 2030, 4, 20, 9, 30);
        ((EditText) view(activity, R.id.etNum)).setText("");
        view(activity, R.id.tv_right).performClick();
        assertEquals("请输入会议人数", dialogMessage());

        ((EditText) view(activity, R.id.etNum)).setText("12");
        ((EditText) view(activity, R.id.etHour)).setText("");
        // With the count restored and the duration cleared, the duration message is the one shown.
        view(activity, R.id.tv_right).performClick();
        assertEquals("请输入会议时长", dialogMessage());
    }

    /** Taps the time row and picks the date (month 0-based), then the time, as a resident does. */
    private static void pickTime(NormalActivity activity, int year, int month, int day, int hour, int minute) {
        view(activity, R.id.lTime).performClick();
        // Tapping the row opens the date dialog first.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(year, month, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The time dialog opens only after the date is confirmed, so the test waits for it before
        // casting.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the time dialog to close so the chosen time has been applied to the screen.
        waitFor(() -> !time.isShowing());
    }
}
