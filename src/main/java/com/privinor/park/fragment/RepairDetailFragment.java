/*
 * Shows one repair task: a header view filled from the task's data object, a list of RepairMap
 * entries below it, and an appraise button for the task's own user. initViews reads the record id
 * and owner, adds the header and wires the button. loadData requests the task detail, and
 * parseData turns the response into header content and list items. A REFRESH event on the event
 * bus reloads with a clear, and the cache name keys stored results by user, zone and record.
 */
package com.privinor.park.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.privinor.park.AppContext;
import com.privinor.park.R;
import com.privinor.park.adapter.RepairMapAdapter;
import com.privinor.park.api.ApiRequests;
import com.privinor.park.base.fragments.CachedListFragment;
import com.privinor.park.bean.CODE;
import com.privinor.park.bean.EventCenter;
import com.privinor.park.bean.RepairMap;
import com.privinor.park.util.CommonUtils;
import com.privinor.park.view.RepairHeaderView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RepairDetailFragment extends CachedListFragment {

    @BindView(R.id.btnAppraise)
    Button btnAppraise;

    private RepairHeaderView headerView;
    private int recordId;
    /**
     * Set only in initViews when the owner matches the logged-in user. parseData reads it to
     * reveal the button once data arrives.
     */
    private boolean showAppraise = false;

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_base_detail;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new RepairMapAdapter(activity);
    }

    @Override
    protected void loadData(boolean isClear) {
        super.loadData(isClear);
        ApiRequests.getTaskDetail(recordId).enqueue(requestCallback);
    }

    @Override
    protected List parseData(String body) {
        try {
            // A response that fails checkResponse yields null without touching the header.
            if (!CommonUtils.checkResponse(body)) {
                return null;
            }
            JSONObject jsonObject = new JSONObject(body);
            JSONObject data = jsonObject.optJSONObject("data");
            if (headerView != null) {
                headerView.setData(data);
            }
            if (showAppraise) {
                btnAppraise.setVisibility(View.VISIBLE);
            }
            // A missing data object makes this line throw, and the catch below turns that into a
            // null result.
            String json = data.optString("map");
            return AppContext.newGson().fromJson(json, new TypeToken<ArrayList<RepairMap>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onEventMessage(EventCenter event) {
        super.onEventMessage(event);
        // CODE.REFRESH triggers a full reload that clears the list.
        if (event.getEventCode() == CODE.REFRESH) {
            loadData(true);
        }
    }

    @Override
    protected String getCacheName() {
        // For example, uid 7, zone 3 and record 42 give "7RepairDetailFragment3id42", so a
        // different user, zone or task never shares this cache.
        return AppContext.uid + RepairDetailFragment.class.getSimpleName() + AppContext.zoneId + "id" + recordId;
    }

    @Override
    protected void initViews(View view) {
        // Assigned before the base setup runs, so anything that setup triggers through loadData or
        // getCacheName already sees the right id.
        recordId = arguments.getInt("id");
        super.initViews(view);
        // With no uid argument the current user is assumed, which makes the appraise button
        // available.
        int uid = arguments.getInt("uid", AppContext.uid);
        headerView = new RepairHeaderView(activity);
        adapter.addHeaderView(headerView);
        if (uid == AppContext.uid) {
            showAppraise = true;
            btnAppraise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", recordId);
                    // The appraise page receives the task id and type 3.
                    bundle.putInt("type", 3);
                    addFragmentWithBundle(new AppraiseFragment(), bundle);
                }
            });
        }
    }

    @Override
    protected void onItemClick(int position, Object data) {

    }

    @Override
    protected int getTitleResId() {
        return R.string.repair_detail;
    }
}
