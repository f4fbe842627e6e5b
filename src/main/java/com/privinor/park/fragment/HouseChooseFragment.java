/*
 * Lets the user pick a house within a zone and building and returns the pick to the fragment that
 * opened it. initViews reads the zone, house and building from the arguments, and loadData posts
 * the zone and house to the server. parseData shows the houses that come back. A tap sends the
 * house code and a full name to the target fragment's onActivityResult, then goes back.
 */
package com.privinor.park.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.privinor.park.AppContext;
import com.privinor.park.adapter.HouseAdapter;
import com.privinor.park.api.ApiRequests;
import com.privinor.park.base.fragments.BaseRecyclerFragment;
import com.privinor.park.bean.HouseEntity;
import com.privinor.park.util.MapUtil;

import java.util.HashMap;
import java.util.List;

public class HouseChooseFragment extends BaseRecyclerFragment {

    /**
     * Both start at 0 and take their values from the arguments in initViews.
     */
    private int zoneId = 0, house = 0;
    private String build;

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new HouseAdapter();
    }

    @Override
    protected void loadData(boolean isRefresh) {
        super.loadData(isRefresh);
        HashMap<String, String> map = new HashMap<>();
        // Both ids go as form fields of the house/houseCode request.
        MapUtil.put(map, "zoneId", zoneId);
        MapUtil.put(map, "house", house);

        ApiRequests.postToPath("house/houseCode", map).enqueue(requestCallback);
    }

    @Override
    protected List parseData(String data) {
        return AppContext.newGson().fromJson(data, HouseEntity.class).getData();
    }

    @Override
    protected void onItemClick(int position, Object data) {
        try {
            HouseEntity.Data houseData = (HouseEntity.Data) data;

            // 数据是使用Intent返回
            Intent intent = new Intent();
            // 把返回数据存入Intent
            Bundle bundle = new Bundle();
            bundle.putInt("houseCode", houseData.getHouseCode());
            // The name is the building text followed by the house name, so "A" and "101" give
            // "A101".
            bundle.putString("houseName", build + houseData.getHouseName());
            intent.putExtras(bundle);

            // 设置返回数据
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
            // Goes back only after the result is delivered. If there is no target fragment, the
            // exception is caught and printed, and the screen stays open.
            activity.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initViews(View rootView) {

        // Paging is off, so the whole house list for this query is loaded at once.
        loadMoreEnabled = false;

        // The arguments are read before super.initViews, so any load that the base setup starts
        // already has the zone and house.
        zoneId = arguments.getInt("zoneId");
        house = arguments.getInt("house");
        build = arguments.getString("build");

        super.initViews(rootView);

        // The title is built from the zone and building names, which is why getTitleResId returns
        // 0.
        setTitle(arguments.getString("zoneName") + build);
    }

    @Override
    protected int getTitleResId() {
        return 0;
    }
}
