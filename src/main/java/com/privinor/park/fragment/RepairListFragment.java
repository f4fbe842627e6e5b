/*
 * Shows repair tasks as a paged list that is backed by a cache, and opens a task's details when
 * one is tapped. loadData requests the current page, parseData unwraps the reply, and getCacheName
 * gives the cache a key per user and zone. The house code is read once at setup and sent along
 * with every detail request.
 */
package com.privinor.park.fragment;

import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.privinor.park.AppConfig;
import com.privinor.park.AppContext;
import com.privinor.park.R;
import com.privinor.park.adapter.RepairAdapter;
import com.privinor.park.api.ApiRequests;
import com.privinor.park.base.fragments.CachedListFragment;
import com.privinor.park.bean.Base;
import com.privinor.park.bean.RepairEntity;

import java.util.List;

public class RepairListFragment extends CachedListFragment {
    /**
     * Read from AppConfig in initViews and passed to the detail screen with each task id.
     */
    private int houseCode;

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new RepairAdapter();
    }

    @Override
    protected void loadData(boolean isRefresh) {
        super.loadData(isRefresh);
        ApiRequests.getTaskList(page).enqueue(requestCallback);
    }

    @Override
    protected List parseData(String data) {
        return AppContext.newGson().fromJson(data, RepairEntity.class).getData().getList();
    }

    @Override
    protected void onItemClick(int position, Object data) {
        Base repairData = (RepairEntity.Repair) data;
        Bundle bundle = new Bundle();
        bundle.putInt("id", repairData.getId());
        // The detail screen gets both the task id and the stored house code.
        bundle.putInt("house", houseCode);

        addFragmentWithBundle(new RepairDetailFragment(), bundle);
    }

    @Override
    protected String getCacheName() {
        // The key joins the uid, the class name and the zone id, so uid 7 in zone 3 gives
        // "7RepairListFragment3", which keeps each user's and zone's cache apart.
        return AppContext.uid + RepairListFragment.class.getSimpleName() + AppContext.zoneId;
    }

    @Override
    protected void initViews(View rootView) {
        // Both flags are set before super.initViews so that the base setup sees them.
        loadMoreEnabled = true;
        useCache = true;

        super.initViews(rootView);
        // Read after the base setup and before any item tap uses it.
        houseCode = AppConfig.getHouseCode();
    }

    @Override
    protected int getTitleResId() {
        return R.string.repair_list;
    }
}
