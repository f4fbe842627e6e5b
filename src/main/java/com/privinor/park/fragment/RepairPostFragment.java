/*
 * Collects a repair request from a four-column grid of RepairItem categories, where at most one
 * can be selected, and a text field for the description. The type argument picks between indoor
 * (1) and public repair, which sets both the title and the "big" value sent. The title bar's
 * submit button checks the selection and text, builds the request map and passes it to the
 * inherited upload dialog. The adapter's checked flags are the shared state: the click listener
 * changes them and getSelectedCode reads them at submit time.
 */
package com.privinor.park.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.privinor.park.AppConfig;
import com.privinor.park.AppContext;
import com.privinor.park.R;
import com.privinor.park.base.fragments.AvatarPickFragment;
import com.privinor.park.bean.RepairItem;
import com.privinor.park.callback.BadgeCallback;
import com.privinor.park.util.AppInfo;
import com.privinor.park.util.CommonUtils;
import com.privinor.park.util.DateUtil;
import com.privinor.park.util.MapUtil;
import com.privinor.park.util.NavHelper;
import com.privinor.park.widget.DialogHelper;
import com.privinor.park.widget.decoration.DividerDecoration;

import java.util.ArrayList;
import java.util.HashMap;

public class RepairPostFragment extends AvatarPickFragment {

    @BindView(R.id.et_content)
    EditText etContent;

    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;

    private ArrayList<String> imagePaths;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_repair_post;
    }

    @Override
    protected int getTitleResId() {
        return 0;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        final int type = arguments.getInt("type");
        if (type == 1) {
            setTitle("室内维修");
        } else {
            setTitle("公共维修");
        }
        // The same list is handed to the adapter and read by the click listener, so flags set on
        // these objects show in both.
        final ArrayList<RepairItem> items = (ArrayList<RepairItem>) arguments.getSerializable("data");
        if (items == null) {
            activity.finish();
        }
        final RepairItemAdapter adapter = new RepairItemAdapter();

        mRecyclerView.addItemDecoration(new DividerDecoration(AppInfo.dpToPx(5.0F), AppInfo.dpToPx(5.0F)));
        mRecyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
        mRecyclerView.setAdapter(adapter);
        adapter.setNewData(items);

        adapter.setOnItemClickListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> quickAdapter, @NonNull View view, int position) {
                // Clears every checked item while remembering its code, then checks the tapped
                // item unless it was the one just cleared, so tapping the selected item deselects
                // it. Example: with codes 11 and 12 and 11 checked, tapping 12 gives originCode
                // 11, clears 11 and checks 12. Tapping 11 instead clears it and leaves nothing
                // selected.
                int originCode = 0;
                for (RepairItem item : items) {
                    if (item.isCheck()) {
                        originCode = item.getCode();
                        item.setCheck(false);
                    }
                }
                RepairItem item = items.get(position);
                if (item.getCode() != originCode) {
                    item.setCheck(true);
                }
                // Rebinds all rows because the old and new selection can be anywhere in the grid.
                adapter.notifyDataSetChanged();
            }
        });

        setRightButton("提交", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // 0 means no category is checked, since getSelectedCode returns 0 when it
                    // finds none.
                    int code = adapter.getSelectedCode();
                    String content = etContent.getText().toString();
                    boolean isEmpty = DateUtil.isBlank(content);
                    if (code == 0) {
                        DialogHelper.createAlert(getContext(), "请选择维修类别").show();
                        return;
                    }
                    if (isEmpty) {
                        DialogHelper.createAlert(getContext(), getString(R.string.tip_content_empty)).show();
                        etContent.setFocusable(true);
                        etContent.requestFocus();
                        return;
                    }
                    // Non-blank text shorter than five characters is rejected. For example, "abcd"
                    // (length 4) stops here, while "abcde" continues.
                    if (content.length() < 5) {
                        DialogHelper.createAlert(getContext(), getString(R.string.tip_content_short)).show();
                        etContent.setFocusable(true);
                        etContent.requestFocus();
                        return;
                    }
                    HashMap<String, String> params = new HashMap<>();
                    MapUtil.putInt(params, "uid", AppContext.uid);
                    MapUtil.putInt(params, "zone_id", AppContext.zoneId);
                    MapUtil.putInt(params, "house_code", AppConfig.getHouseCode());
                    // "big" carries the category group: "100" for type 1 and "200" for every other
                    // type, matching the title chosen above.
                    if (type == 1) {
                        MapUtil.putString(params,"big", "100");
                    } else {
                        MapUtil.putString(params,"big", "200");
                    }
                    // "small" is the checked item's code, and delay is always the same fixed text.
                    MapUtil.putInt(params, "small", code);
                    MapUtil.putString(params,"delay", "尽快维修");
                    MapUtil.putString(params,"content", content);
                    // On success, the task id passed back opens that task's detail page; onError
                    // does nothing.
                    showUploadDialog("确认提交您的报修？", "taskLaunch", params, new BadgeCallback() {
                        @Override
                        public void onSuccess(int taskId) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("id", taskId);
                            bundle.putBoolean("isPaiGong", true);
                            bundle.putBoolean("justSee", true);
                            NavHelper.openFragment(getSwitcher(), new RepairDetailFragment(), bundle);
                        }

                        @Override
                        public void onError() {

                        }
                    }, false, "images");
                } catch (Exception e) {
                    // Any exception while validating or building the request is printed, and the
                    // tap does nothing more.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Renders each RepairItem as a selectable label and reports the checked one.
     */
    private class RepairItemAdapter extends BaseQuickAdapter<RepairItem, BaseViewHolder> {

        public RepairItemAdapter() {
            super(R.layout.item_repair_choose);
        }

        @Override
        protected void convert(BaseViewHolder helper, RepairItem item) {
            TextView tv_name = helper.getView(R.id.tv_name);
            // Checked items get the select drawable and the neutral colour; the others get the
            // normal drawable and the error colour.
            if (item.isCheck()) {
                tv_name.setBackgroundResource(R.drawable.valuation_item_select);
                tv_name.setTextColor(CommonUtils.colorNeutral);
            } else {
                tv_name.setBackgroundResource(R.drawable.valuation_item_normal);
                tv_name.setTextColor(CommonUtils.colorError);
            }
            tv_name.setText(item.getTitle());
        }

        public int getSelectedCode() {
            // Returns the first checked item's code. The click listener keeps at most one item
            // checked, so this is the selection, or 0 when nothing is checked.
            for (RepairItem item : getData()) {
                if (item.isCheck()) {
                    return item.getCode();
                }
            }
            return 0;
        }
    }
}
