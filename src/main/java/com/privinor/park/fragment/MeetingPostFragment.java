/*
 * Collects a meeting request (date and time, attendee count, duration, optional content) and
 * submits it after the user confirms. Tapping the time row opens a date picker and then, once a
 * date is chosen, a time picker. Both pickers write into selectedTime and into one shared
 * Calendar, which sets where the pickers open next time. The submit button checks the required
 * fields in order and hands the parameters to NavHelper.showDialog with the "hy/add" path and a
 * callback that leaves the screen on success.
 */
package com.privinor.park.fragment;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;

import com.privinor.park.AppContext;
import com.privinor.park.R;
import com.privinor.park.base.fragments.BaseTitleFragment;
import com.privinor.park.callback.BadgeCallback;
import com.privinor.park.util.DateUtil;
import com.privinor.park.util.MapUtil;
import com.privinor.park.util.NavHelper;
import com.privinor.park.util.UserUtils;
import com.privinor.park.widget.DialogHelper;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * Describe:会议申请界面
 */
public class MeetingPostFragment extends BaseTitleFragment {

    @BindView(R.id.tvTime)
    TextView tvTime;
    @BindView(R.id.lTime)
    LinearLayout lTime;
    @BindView(R.id.etNum)
    EditText etNum;
    @BindView(R.id.etHour)
    EditText etHour;
    @BindView(R.id.etContent)
    EditText etContent;

    /**
     * Date text from the date picker with " HH:mm" added by the time picker; blank until a date is
     * picked.
     */
    private String selectedTime;
    /**
     * tvTime's text at the moment the row was tapped; restored if the time picker is cancelled.
     */
    private String previousTimeText;
    @Override
    protected int getTitleResId() {
        return R.string.meeting;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_meeting_post;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // Starts at the current moment and is updated by each pick, so the pickers reopen at the
        // last chosen values; all the listeners below share it.
        Calendar calendar = Calendar.getInstance();
        TimePickerDialog.OnTimeSetListener listener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Adds zero-padded 24-hour time, so hour 9 and minute 5 add " 09:05"; Locale.US
                // keeps the digits ASCII.
                selectedTime += String.format(Locale.US, " %02d:%02d", hourOfDay, minute);
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                tvTime.setText(selectedTime);
            }
        };
        DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker and Calendar both count months from zero, so month goes into the
                // Calendar unchanged; selectedTime is replaced here, which drops any earlier time.
                selectedTime = UserUtils.formatDate(year, month, dayOfMonth);
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                tvTime.setText(selectedTime);
                // The time picker opens only after a date is set, and it runs in 24-hour mode.
                TimePickerDialog timePickerDialog;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    timePickerDialog = new TimePickerDialog(activity, android.R.style.Theme_Material_Light_Dialog_Alert,
                            listener, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
                } else {
                    timePickerDialog = new TimePickerDialog(activity,
                            listener, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
                }
                timePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // The null check covers the field having been cleared by unbind while the
                        // dialog was open.
                        if (tvTime != null) {
                            tvTime.setText(previousTimeText);
                        }
                    }
                });
                timePickerDialog.show();
            }
        };
        lTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Snapshot taken before either dialog changes the label.
                previousTimeText = tvTime.getText().toString();
                DatePickerDialog datePickerDialog;
                // Lollipop and later get the Material light alert theme; older versions use the
                // default dialog theme.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    datePickerDialog = new DatePickerDialog(activity, android.R.style.Theme_Material_Light_Dialog_Alert,
                            dateListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                } else {
                    datePickerDialog = new DatePickerDialog(activity,
                            dateListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                }
                datePickerDialog.show();
            }
        });

        setRightButton("提交", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String num = etNum.getText().toString();
                String time = etHour.getText().toString();
                String content = etContent.getText().toString();
                // Checks run in the order time, count, duration; only the first missing value is
                // reported, and its field receives focus.
                if (DateUtil.isBlank(selectedTime)) {

                    DialogHelper.createAlert(getContext(), "请选择会议时间").show();

                } else if (DateUtil.isBlank(num)) {

                    DialogHelper.createAlert(getContext(), "请输入会议人数").show();
                    etNum.setFocusable(true);
                    etNum.requestFocus();

                } else if (DateUtil.isBlank(time)) {

                    DialogHelper.createAlert(getContext(), "请输入会议时长").show();
                    etHour.setFocusable(true);
                    etHour.requestFocus();

                } else {
                    HashMap<String, String> params = new HashMap<String, String>();
                    // uid comes from the shared AppContext; the other values are sent as the raw
                    // text entered.
                    MapUtil.putInt(params, "uid", AppContext.uid);
                    MapUtil.putString(params, "hyContent", content);
                    MapUtil.putString(params, "manNum", num);
                    MapUtil.putString(params, "hyTime", time);
                    MapUtil.putString(params, "publishTime", selectedTime);
                    BadgeCallback requestCallback = new BadgeCallback() {

                        @Override
                        public void onSuccess(int count) {
                            // On success the keyboard is hidden and the screen is left through the
                            // activity's back handling.
                            NavHelper.hideKeyboard(activity, etContent);
                            activity.onBackPressed();
                        }

                        @Override
                        public void onError() {

                        }
                    };
                    // The confirmation message, path, parameters and callback all go to
                    // NavHelper.showDialog, which handles the request from here.
                    NavHelper.showDialog(activity, "确认提交您的会务申请", "hy/add", params, requestCallback);
                }
            }
        });
    }

}
