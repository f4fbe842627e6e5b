/*
 * Runs the feedback screen: tapping the right-hand submit button checks the typed text and, if it
 * passes, sends it with device and app details. Text that is blank or shorter than five characters
 * only raises an alert. Valid text goes into a string map that NavHelper.showDialog receives
 * together with the "feedback/add" endpoint. That dialog's callback closes the screen on success.
 */
package com.privinor.park.fragment;

import android.os.Build;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.privinor.park.AppContext;
import com.privinor.park.R;
import com.privinor.park.base.fragments.BaseTitleFragment;
import com.privinor.park.callback.BadgeCallback;
import com.privinor.park.util.DateUtil;
import com.privinor.park.util.MapUtil;
import com.privinor.park.util.NavHelper;
import com.privinor.park.util.AppInfo;
import com.privinor.park.widget.DialogHelper;

import java.util.HashMap;

public class AdviceFragment extends BaseTitleFragment {
    @BindView(R.id.et_content)
    EditText etContent;

    @Override
    protected int getTitleResId() {
        return R.string.advice;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_advice;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        setRightButton("提交", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = etContent.getText().toString();

                // Both rejections show an alert and move focus back to the field, and nothing is
                // sent. For example "abcd" (4 characters) fails the length check and "abcde"
                // passes. setFocusable(true) is called first so that requestFocus can take effect.
                if (DateUtil.isBlank(content)) {
                    DialogHelper.createAlert(getContext(), getString(R.string.tip_content_empty)).show();
                    etContent.setFocusable(true);
                    etContent.requestFocus();
                } else if (content.length() < 5) {
                    DialogHelper.createAlert(getContext(), getString(R.string.tip_content_short)).show();
                    etContent.setFocusable(true);
                    etContent.requestFocus();
                } else {
                    HashMap<String, String> map = new HashMap<>();
                    // uid is read from the static AppContext.uid at tap time, and type is fixed at
                    // 1 for this form.
                    MapUtil.putInt(map, "uid", AppContext.uid);
                    MapUtil.putInt(map, "type", 1);
                    MapUtil.putString(map, "content", content);
                    MapUtil.putString(map, "deviceId", AppInfo.getDeviceId(getContext()));
                    MapUtil.putString(map, "sysVersion", Build.VERSION.RELEASE);
                    MapUtil.putString(map, "appVersion", AppInfo.getVersionName());
                    // deviceType joins brand and model with a hyphen, as in BRAND-MODEL.
                    MapUtil.putString(map, "deviceType", Build.BRAND + "-" + Build.MODEL);
                    // showDialog gets a confirmation message, the endpoint path and the map.
                    // onSuccess closes the screen through a back press. onError is empty, so on
                    // failure the form stays open with the typed text still in it.
                    NavHelper.showDialog(activity, "确认提交您的意见建议", "feedback/add", map, new BadgeCallback() {
                        @Override
                        public void onSuccess(int count) {
                            activity.onBackPressed();
                        }

                        @Override
                        public void onError() {

                        }
                    });
                }
            }
        });
    }
}
