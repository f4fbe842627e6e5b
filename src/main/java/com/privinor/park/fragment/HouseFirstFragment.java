/*
 * Lets the user pick a house within a zone. initViews reads type, zoneId and zoneName, loadData
 * requests that zone's houses, and onDataLoaded turns the response into an ordered map from tag to
 * HouseBuild rows, shown in an expandable list with every group open. Touching the AssortView side
 * index shows the tag in a centred popup and jumps the list to the matching group. When a pick
 * returns with request code 2, type 1 sends a house authorisation and finishes the activity on
 * success; other types pass the result to the target fragment and go back.
 */
package com.privinor.park.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import com.privinor.park.R;
import com.privinor.park.adapter.HouseExpandAdapter;
import com.privinor.park.api.ApiRequests;
import com.privinor.park.base.ParkApplication;
import com.privinor.park.base.fragments.RefreshFragment;
import com.privinor.park.bean.CODE;
import com.privinor.park.bean.HouseBuild;
import com.privinor.park.util.CommonUtils;
import com.privinor.park.util.EmptyLayoutCallback;
import com.privinor.park.util.EventCenterUtil;
import com.privinor.park.view.EmptyLayout;
import com.privinor.park.widget.expand.AssortView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HouseFirstFragment extends RefreshFragment {

    @BindView(R.id.listView)
    ExpandableListView mListView;
    @BindView(R.id.assort)
    AssortView assortView;
    /**
     * A LinkedHashMap keeps the groups in the server's tag order, the same order handed to
     * assortView.
     */
    private Map<String, List<HouseBuild>> houseMap;
    private HouseExpandAdapter expandAdapter;
    /**
     * A type of 1 selects the authorisation path in onActivityResult; it is 0 when the argument is
     * absent.
     */
    private int type, zoneId = 0;
    private String zoneName;

    @Override
    protected void onDataLoaded(String responseString) {
        try {
            JSONObject json = new JSONObject(responseString);
            // Only code 1 counts as success; any other code, including a missing one read as 0,
            // shows the no-data layout and a toast.
            if (json.optInt("code") == 1) {
                houseMap = new LinkedHashMap<>();
                JSONArray ja = json.optJSONArray("data");
                ArrayList<String> assorts = new ArrayList<>();
                // Each data entry becomes one group: its tag is the map key and index label, and
                // its value array becomes the rows. A repeated tag replaces the earlier group in
                // the map but is added to assorts twice.
                for (int i = 0; i < ja.length(); i++) {
                    final JSONObject jsonObject = ja.optJSONObject(i);
                    final JSONArray array = jsonObject.optJSONArray("value");
                    String key = jsonObject.optString("tag");
                    final List<HouseBuild> builds = new ArrayList<>();
                    assorts.add(key);
                    for (int k = 0, len = array.length(); k < len; k++) {
                        JSONObject obj = array.optJSONObject(k);
                        String name = obj.optString("name");
                        // The expand flag picks which id is read: {expand:true, house:12} gives
                        // code 12 with isLeaf true, while expand false reads houseCode instead.
                        boolean isLeaf = obj.optBoolean("expand");
                        int code = isLeaf ? obj.optInt("house") : obj.optInt("houseCode");
                        builds.add(new HouseBuild(0, name, code,
                                isLeaf, true));
                    }
                    houseMap.put(key, builds);
                }

                expandAdapter = new HouseExpandAdapter(this, zoneId, zoneName, houseMap);
                mListView.setAdapter(expandAdapter);
                // Groups can only be expanded once the adapter has been set; expanding each one
                // shows all rows at once.
                for (int i = 0, count = expandAdapter.getGroupCount(); i < count; i++) {
                    mListView.expandGroup(i);
                }
                assortView.setData(assorts);
                assortView.setVisibility(View.VISIBLE);
                emptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
            } else {
                emptyLayout.setErrorType(EmptyLayout.NODATA);
                ParkApplication.showShortToast("找不到相关房号");
            }
        } catch (Exception e) {
            // A parse failure only prints the trace, and the empty layout keeps whatever state it
            // had.
            e.printStackTrace();
        }
    }


    @Override
    protected void loadData() {
        ApiRequests.getHouses(zoneId).enqueue(pageCallback);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_house_first;
    }

    @Override
    protected int getTitleResId() {
        return 0;
    }

    @Override
    protected void initViews(View view) {
        // Arguments are read before super.initViews, so zoneId is already set for any load the
        // base setup starts.
        Bundle bundle = getArgs();
        type = bundle.getInt("type", 0);
        zoneId = bundle.getInt("zoneId");
        zoneName = bundle.getString("zoneName");
        super.initViews(view);
        setTitle(zoneName);
        assortView.setOnTouchAssortListener(new AssortView.OnAssortTouchListener() {
            // The popup view and its text field are inflated once for this listener and reused for
            // every popup it shows.
            View popupView = LayoutInflater.from(getContext()).inflate(R.layout.alert_dialog_menu_layout, null);
            TextView content = popupView.findViewById(R.id.content);
            private PopupWindow popup;

            @Override
            public void onTouchEnd() {
                // Ending the touch dismisses the popup and drops it, so the next touch creates a
                // new one.
                if (popup != null) {
                    popup.dismiss();
                }
                popup = null;
            }

            @Override
            public void onItemTouched(String name) {
                // While a popup is showing only its text changes; otherwise a new one is shown
                // centred over the window. Either way, the next line sets the text.
                if (popup != null) {
                    content.setText(name);
                } else {
                    popup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
                    popup.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                }
                content.setText(name);
                // Before data has loaded there is no adapter, so only the popup updates; a tag
                // that is not found (-1) leaves the list where it is.
                if (expandAdapter == null) return;
                int index = expandAdapter.getExpandManager().getBuilds().indexOf(name);

                if (index != -1) {
                    mListView.setSelectedGroup(index);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results carrying data are handled, and request code 2 is the only case.
        if (resultCode == Activity.RESULT_OK && data != null) {
            try {
                switch (requestCode) {
                    case 2:
                        if (type == 1) {
                            Bundle bundle = data.getExtras();
                            // A result without extras is ignored.
                            if (bundle == null) {
                                return;
                            }
                            ApiRequests.applyHouseAuth(zoneId, bundle.getInt("houseCode")).enqueue(new EmptyLayoutCallback() {
                                @Override
                                public void onError() {

                                }

                                @Override
                                public void onSuccess(String response) {
                                    if (CommonUtils.checkResponse(response)) {
                                        EventCenterUtil.postEvent(CODE.REFRESH);
                                        // Posts CODE.REFRESH so listening screens reload, then closes the
                                        // whole activity.
                                        activity.finish();
                                    }
                                }
                            });
                        } else {
                            // For other types the picked house result is passed unchanged to this
                            // fragment's own target under its request code, then this screen is
                            // popped.
                            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
                            activity.onBackPressed();
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
