/*
 * Offers two repair kinds, indoor and public, and opens the repair post screen with the list of
 * repair items for the chosen kind. initViews first fills both item lists from a cached reply, if
 * there is one, and then asks the server for this zone's current items. A good reply replaces both
 * lists and is written back to the cache. A tap checks that the chosen list is not empty before it
 * opens the post screen, and the history button opens the repair task list.
 */
package com.privinor.park.fragment;

import android.os.Bundle;
import android.view.View;

import com.privinor.park.AppContext;
import com.privinor.park.ExecutorHelper;
import com.privinor.park.R;
import com.privinor.park.api.ApiRequests;
import com.privinor.park.base.fragments.BaseChooseFragment;
import com.privinor.park.bean.Choose;
import com.privinor.park.bean.RepairItem;
import com.privinor.park.bean.RepairItemEntity;
import com.privinor.park.storage.ObjectFileStore;
import com.privinor.park.base.ParkApplication;
import com.privinor.park.util.CommonUtils;
import com.privinor.park.util.Logger;
import com.privinor.park.util.StringCallback;

import java.util.ArrayList;
import java.util.List;

public class RepairTypeFragment extends BaseChooseFragment {

    /**
     * Holds the raw cached reply that was read at setup, or null when nothing is cached yet.
     */
    private String cacheJson;
    /**
     * Filled from the cache and then from the server. Position 0 reads indoorItems and position 1
     * reads outdoorItems.
     */
    private ArrayList<RepairItem> indoorItems, outdoorItems;

    @Override
    protected List parseData(String data) {
        // Order matters: index 0 is indoor and index 1 is public, which matches the cases in
        // onItemClick.
        choices.add(new Choose(R.mipmap.ic_repair_indoor, "室内维修", "入驻企业室内损坏的物品的维修"));
        choices.add(new Choose(R.mipmap.ic_repair_outdoor, "公共维修", "园区公共区域损坏的物品的维修"));

        return choices;
    }

    @Override
    protected void onItemClick(int position, Object data) {
        Bundle bundle = new Bundle();
        switch (position) {
            case 0:
                // An empty list means this zone offers no such service, so a toast is shown and no
                // screen opens.
                if (indoorItems.size() == 0) {
                    ParkApplication.showShortToast("暂不提供“室内维修”服务！");
                    return;
                }
                // The type is 1 for indoor and 2 for public, and the items go along as a
                // serializable ArrayList.
                bundle.putInt("type", 1);
                bundle.putSerializable("data", indoorItems);
                addFragmentWithBundle(new RepairPostFragment(), bundle);
                break;
            case 1:
                if (outdoorItems.size() == 0) {
                    ParkApplication.showShortToast("暂不提供“公共维修”服务");
                    return;
                }
                bundle.putInt("type", 2);
                bundle.putSerializable("data", outdoorItems);
                addFragmentWithBundle(new RepairPostFragment(), bundle);
                break;
        }
    }

    @Override
    protected View.OnClickListener getHistoryClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFragment(new RepairListFragment());
            }
        };
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);

        // The cache is read before the request is sent, so taps that come before the reply still
        // use the last saved items.
        cacheJson = ObjectFileStore.readStringObject(getContext(), "repairItem");
        // Both lists start empty, so without a cache or a reply each tap takes the no-service
        // path.
        indoorItems = new ArrayList<>();
        outdoorItems = new ArrayList<>();

        if (cacheJson != null) {
            RepairItemEntity repairItemEntity = AppContext.newGson().fromJson(cacheJson, RepairItemEntity.class);
            indoorItems = repairItemEntity.getData().getIndoor();
            outdoorItems = repairItemEntity.getData().getOutdoor();
        }

        // The zone id is added straight into the query string of the request.
        ApiRequests.fetchByPath("TaskTypeZone/getAll?zoneId=" + AppContext.zoneId).enqueue(new StringCallback() {
            @Override
            public void onSuccess(String json) {
                try {
                    // On a bad response the lists keep their cached values and nothing is saved.
                    if (!CommonUtils.checkResponseToast(json, false))
                        return;
                    RepairItemEntity repairItemEntity = AppContext.newGson().fromJson(json, RepairItemEntity.class);
                    // Both lists are replaced together from the same reply.
                    indoorItems = repairItemEntity.getData().getIndoor();
                    outdoorItems = repairItemEntity.getData().getOutdoor();
                    // Only a reply that parsed is cached. It is written off the calling thread
                    // under the same "repairItem" key that initViews reads.
                    ExecutorHelper.execute(new Runnable() {
                        @Override
                        public void run() {
                            Logger.error("cache_save=repairItem");
                            ObjectFileStore.writeStringObject(getActivity(), json, "repairItem");
                        }
                    });
                } catch (Exception e) {
                    // A reply that fails to parse is only printed, and the earlier lists stay in
                    // use.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    @Override
    protected int getTitleResId() {
        return R.string.repair;
    }
}
