/*
 * Form for reporting a park event with text and optional images, built on AvatarPickFragment's
 * picker and upload helpers. initViews maps the integer type argument to a title. The submit
 * button then checks the form: with no images, the text must be non-blank and at least 5
 * characters long. A valid form goes to showUploadDialog with the type, user, zone, house code,
 * mobile and content for "event/launch". On success, the returned number is used as the new
 * event's id to open EventDetailFragment.
 */
package com.privinor.park.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.privinor.park.AppContext;
import com.privinor.park.R;
import com.privinor.park.base.ParkApplication;
import com.privinor.park.base.fragments.AvatarPickFragment;
import com.privinor.park.callback.BadgeCallback;
import com.privinor.park.util.DateUtil;
import com.privinor.park.util.MapUtil;
import com.privinor.park.util.NavHelper;
import com.privinor.park.widget.DialogHelper;

import java.util.HashMap;

public class EventPostFragment extends AvatarPickFragment {
    /**
     * Type codes read from the "type" argument; they choose the title and are sent as the type
     * field. Any other value gives an empty title but is still posted.
     */
    public static final int TYPE_OTHER = 0;
    public static final int TYPE_HYGIENE = 1;
    public static final int TYPE_GREENING = 2;
    public static final int TYPE_SAFETY = 3;

    @BindView(R.id.et_content)
    EditText etContent;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_event_post;
    }

    @Override
    protected int getTitleResId() {
        return R.string.event;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        int type = arguments.getInt("type");
        String title;
        switch (type) {
            case TYPE_OTHER:
                title = "其他事件";
                break;
            case TYPE_HYGIENE:
                title = "园区卫生";
                break;
            case TYPE_GREENING:
                title = "园区绿化";
                break;
            case TYPE_SAFETY:
                title = "园区安全";
                break;
            default:
                title = "";
                break;
        }
        setTitle(title);

        etContent.requestFocus();
        setRightButton("提交", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String content = etContent.getText().toString();
                    // With no images, non-blank text must still be at least 5 characters counting
                    // spaces, so "ab" is rejected as too short. A single attached image lifts both
                    // rules, so empty text with one image is submitted.
                    boolean empty = DateUtil.isBlank(content);
                    int count = previewer.getImageCount();
                    if (empty && count == 0) {
                        DialogHelper.createAlert(getContext(), getString(R.string.tip_content_empty)).show();
                        // Focus goes back to the text field so the user can correct it.
                        etContent.setFocusable(true);
                        etContent.requestFocus();
                    } else if (count == 0 && content.length() < 5) {
                        DialogHelper.createAlert(getContext(), getString(R.string.tip_content_short)).show();
                        etContent.setFocusable(true);
                        etContent.requestFocus();
                    } else {
                        HashMap<String, String> params = new HashMap<>();
                        MapUtil.putInt(params, "type", type);
                        MapUtil.putInt(params, "uid", AppContext.uid);
                        MapUtil.putInt(params, "zoneId", AppContext.zoneId);
                        // House code and mobile come from stored preferences, not from the
                        // arguments.
                        MapUtil.putInt(params, "houseCode", ParkApplication.getIntPref("house_code"));
                        MapUtil.putString(params, "mobile", ParkApplication.getStringPrefOrEmpty("mobile"));
                        MapUtil.putString(params, "content", content);
                        showUploadDialog("确认发布报事？", "event/launch", params, new BadgeCallback() {
                            @Override
                            public void onSuccess(int badge) {
                                // The keyboard is hidden before switching screens, and the badge
                                // value from the upload is passed as the event id.
                                NavHelper.hideKeyboard(activity, etContent);
                                Bundle bundle = new Bundle();
                                bundle.putInt("id", badge);
                                NavHelper.openFragment(getSwitcher(), new EventDetailFragment(), bundle);
                            }

                            @Override
                            public void onError() {

                            }
                        }, false, "images");
                    }
                } catch (Exception e) {
                    // Any exception during validation or upload setup is only printed.
                    e.printStackTrace();
                }
            }
        });
    }
}
