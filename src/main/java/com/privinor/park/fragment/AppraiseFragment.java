/*
 * Runs the message screen that follows up a record chosen by the "id", "type" and "state"
 * arguments. The type selects the endpoint, a word for the input hint and which request fields are
 * used. Submitting needs either text or at least one picked image. A fresh parameter map is built
 * on each tap and handed with the images to showUploadDialog. On success a CODE.REFRESH event is
 * posted and the screen closes.
 */
package com.privinor.park.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.privinor.park.AppContext;
import com.privinor.park.R;
import com.privinor.park.base.ParkApplication;
import com.privinor.park.base.fragments.AvatarPickFragment;
import com.privinor.park.bean.CODE;
import com.privinor.park.callback.BadgeCallback;
import com.privinor.park.image.picturespreviewer.PicturesPreviewer;
import com.privinor.park.util.DateUtil;
import com.privinor.park.util.EventCenterUtil;
import com.privinor.park.util.MapUtil;
import com.privinor.park.util.NavHelper;

import java.util.HashMap;
import java.util.Map;

public class AppraiseFragment extends AvatarPickFragment {
    @BindView(R.id.ph_previewer)
    PicturesPreviewer phPreviewer;
    @BindView(R.id.et_content)
    EditText etContent;

    /**
     * Read from the "type" argument. Values 2 to 5 each map to an endpoint. Any other value leaves
     * apiUrl null and kind empty.
     */
    private int type;
    private int state;
    private String apiUrl;
    private int targetId;
    private boolean submitting;
    /**
     * Rebuilt on every submit tap, so fields from an earlier attempt never carry over.
     */
    private Map<String, String> params;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_appraise;
    }

    @Override
    protected int getTitleResId() {
        // Returns 0 here; the title is set as text with setTitle in initViews instead.
        return 0;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        // Any missing argument reads as 0.
        targetId = arguments.getInt("id", 0);
        type = arguments.getInt("type", 0);
        state = arguments.getInt("state", 0);
        String kind = "";

        setTitle("留言");

        switch (type) {
            case 2:
                apiUrl = "appraisal_feedback";
                kind = "投诉";
                break;
            case 3:
                apiUrl = "task/grade";
                kind = "报修";
                break;
            case 4:
                apiUrl = "user/question";
                kind = "监管";
                break;
            case 5:
                apiUrl = "event/updateProgress";
                kind = "报事";
                break;
        }

        // For types 2 to 5 the hint embeds the word chosen in the switch above. For any other type
        // kind stays empty and the hint has a gap.
        etContent.setHint("请填写对本次" + kind + "处理想说的，或拍摄清晰的图片");

        setRightButton("提交", new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                String text = etContent.getText().toString();
                boolean hasContent = !DateUtil.isBlank(text);
                int imageCount = phPreviewer.getImageCount();

                // Text alone or images alone are enough to submit. A toast appears and nothing is
                // sent only when the text is blank and no image is picked.
                if (!hasContent && imageCount == 0) {
                    ParkApplication.showShortToast("请输入内容或选择图片");
                    return;
                }

                params = new HashMap<>();

                // Type 5 sends the target as "id" and the text as "comment". Every other type
                // sends them as "tid" and "content".
                if (type == 5) {
                    MapUtil.putInt(params, "id", targetId);
                    MapUtil.putString(params, "comment", text);
                } else {
                    MapUtil.putInt(params, "tid", targetId);
                    MapUtil.putString(params, "content", text);
                }

                MapUtil.putInt(params, "uid", AppContext.uid);
                // Type 3 repeats the target id as "taskId". Type 2 adds the current zone and the
                // "state" argument as text, so state 1 is sent as "1".
                if (type == 3) {
                    MapUtil.putInt(params, "taskId", targetId);
                } else if (type == 2) {
                    MapUtil.putInt(params, "zone", AppContext.zoneId);
                    MapUtil.putString(params, "state", String.valueOf(state));
                }

                // The keyboard is hidden before the confirmation dialog appears.
                NavHelper.hideKeyboard(getContext(), v);

                // Images are sent under the "images" field. On success, CODE.REFRESH is posted
                // before the screen closes.
                if (type == 3 || type == 4 || type == 5) {
                    showUploadDialog("确认提交？", apiUrl, params, new BadgeCallback() {
                        @Override
                        public void onSuccess(int count) {
                            EventCenterUtil.postEvent(CODE.REFRESH);
                            activity.onBackPressed();
                        }

                        @Override
                        public void onError() {

                        }
                    }, false, "images");
                } else {
                    showUploadDialog("确认提交？", apiUrl, params, new BadgeCallback() {
                        @Override
                        public void onSuccess(int count) {
                            EventCenterUtil.postEvent(CODE.REFRESH);
                            activity.onBackPressed();
                        }

                        @Override
                        public void onError() {

                        }
                    }, false, "images");
                }
            }
        });
    }
}
