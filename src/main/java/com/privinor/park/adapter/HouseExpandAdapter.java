/*
 * Drives an expandable list for choosing a house within one zone. The constructor fills a
 * HouseBuildIndex from the grouped map, and every count, group and child after that is read from
 * that index. Tapping a child either opens a deeper HouseChooseFragment, for entries whose expand
 * flag is set, or sends the chosen house code and name back as a result intent. That result goes
 * to the parent fragment's target under the target's request code, and the parent then navigates
 * back; with no target, the parent receives the result itself with request code 2 and stays. Row
 * views are recycled through holders kept in view tags.
 */
package com.privinor.park.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privinor.park.R;
import com.privinor.park.base.fragments.BaseTitleFragment;
import com.privinor.park.bean.HouseBuild;
import com.privinor.park.fragment.HouseChooseFragment;
import com.privinor.park.widget.expand.HouseBuildIndex;

import java.util.List;
import java.util.Map;

public class HouseExpandAdapter extends BaseExpandableListAdapter {

    private LayoutInflater inflater;

    /**
     * Sole source for group and child data; it is returned by getExpandManager, and changes to it
     * show only after notifyDataSetChanged.
     */
    private HouseBuildIndex expandManager = new HouseBuildIndex();

    private Map<String, List<HouseBuild>> dataMap;

    private BaseTitleFragment parentFragment;

    private String zoneName;

    private int zoneId;

    /**
     * The fragment must already have a context, since the inflater is taken from it here.
     */
    public HouseExpandAdapter(BaseTitleFragment fragment, int zoneId, String zoneName, Map<String, List<HouseBuild>> dataMap) {

        this.parentFragment = fragment;

        this.inflater = LayoutInflater.from(fragment.getContext());

        this.dataMap = dataMap;

        this.zoneId = zoneId;

        this.zoneName = zoneName;

        loadData();
    }

    //加载数据
    private void loadData() {

        expandManager.getBuilds().addAll(dataMap);

    }

    public HouseBuildIndex getExpandManager() {

        return expandManager;

    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        return this.expandManager.getBuilds().getValue(groupPosition, childPosition);

    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {

        return childPosition;

    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ChildHolder childHolder = null;

        if (convertView == null) {

            childHolder = new ChildHolder();

            convertView = this.inflater.inflate(R.layout.item_house, null);

            childHolder.nameView = convertView.findViewById(R.id.tv_name);

            convertView.setTag(childHolder);

        } else {

            // ExpandableListView recycles child views only into child slots, so this tag is the
            // ChildHolder set above.
            childHolder = (ChildHolder) convertView.getTag();

        }

        final HouseBuild house = this.expandManager.getBuilds().getValue(groupPosition, childPosition);

        childHolder.nameView.setText(house.text);

        // A new listener is set on each bind and captures this row's house, so a recycled view
        // acts on the entry it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // An expandable entry opens the next level rather than finishing the choice.
                if (house.expand) {

                    Bundle bundle = new Bundle();

                    bundle.putInt("zoneId", zoneId);

                    bundle.putInt("house", house.houseCode);

                    bundle.putString("zoneName", zoneName);

                    bundle.putString("build", house.text);

                    // Request code 2 matches the one used below when the parent delivers the
                    // result to itself.
                    parentFragment.replaceFragmentForResult(parentFragment.asFragment(), new HouseChooseFragment(), bundle, 2);

                } else {

                    try {

                        Intent intent = new Intent();

                        Bundle bundle = new Bundle();

                        bundle.putInt("houseCode", house.houseCode);

                        bundle.putString("houseName", house.text);

                        intent.putExtras(bundle);

                        // The result is delivered before onBackPressed, so the target already has
                        // the house when the parent leaves.
                        if (parentFragment.getTargetFragment() == null) {

                            parentFragment.onActivityResult(2, Activity.RESULT_OK, intent);

                        } else {

                            parentFragment.getTargetFragment().onActivityResult(parentFragment.getTargetRequestCode(), Activity.RESULT_OK, intent);

                            parentFragment.getSwitcher().onBackPressed();

                        }

                    } catch (Exception e) {

                        // Any failure here is only printed, not rethrown.
                        e.printStackTrace();

                    }

                }

            }
        });

        return convertView;

    }

    @Override
    public int getChildrenCount(int groupPosition) {

        return this.expandManager.getBuilds().getValues(groupPosition).size();

    }

    @Override
    public Object getGroup(int groupPosition) {

        return this.expandManager.getBuilds().getValues(groupPosition);

    }

    @Override
    public int getGroupCount() {

        return this.expandManager.getBuilds().size();

    }

    @Override
    public long getGroupId(int groupPosition) {

        return groupPosition;

    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        GroupHolder holder;

        if (null == convertView) {

            holder = new GroupHolder();

            convertView = this.inflater.inflate(R.layout.item_worker_title, null);

            holder.titleView = convertView.findViewById(R.id.tv_title);

            convertView.setTag(holder);

        } else {

            holder = (GroupHolder) convertView.getTag();

        }

        // The header text comes from the index's title, not from getGroup's list.
        String title = this.expandManager.getTitle(groupPosition);

        holder.titleView.setText(title);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {

        return true;

    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        return true;

    }

    @Override
    public void notifyDataSetChanged() {

        super.notifyDataSetChanged();

    }

    /**
     * Only nameView is assigned in getChildView; the other fields stay null.
     */
    class ChildHolder {

        private ImageView icon;

        private TextView nameView;

        private TextView statusView;

        private TextView timeView;
    }

    private class GroupHolder {

        private TextView titleView;

    }
}
