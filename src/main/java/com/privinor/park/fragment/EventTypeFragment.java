/*
 * Offers four fixed event categories and opens the event post screen with the chosen one. The
 * history button instead opens the list of past events.
 */
package com.privinor.park.fragment;

import android.os.Bundle;
import android.view.View;

import com.privinor.park.R;
import com.privinor.park.base.fragments.BaseChooseFragment;
import com.privinor.park.bean.Choose;

import java.util.List;

public class EventTypeFragment extends BaseChooseFragment {

    @Override
    protected List parseData(String data) {
        // Each call adds to the shared choices list, and the order of these entries sets the
        // positions that onItemClick maps to post types.
        choices.add(new Choose(R.mipmap.ic_hygiene, "园区卫生"));
        choices.add(new Choose(R.mipmap.ic_green, "园区绿化"));
        choices.add(new Choose(R.mipmap.ic_safe, "园区安全"));
        choices.add(new Choose(R.mipmap.ic_other, "其它事件"));

        return choices;
    }

    @Override
    protected void onItemClick(int position, Object data) {
        Bundle bundle = new Bundle();
        // Position 0 to 3 map in turn to the hygiene, greening, safety and other types. Any other
        // position opens the post screen with no "type" set.
        switch (position) {
            case 0:
                bundle.putInt("type", EventPostFragment.TYPE_HYGIENE);
                break;
            case 1:
                bundle.putInt("type", EventPostFragment.TYPE_GREENING);
                break;
            case 2:
                bundle.putInt("type", EventPostFragment.TYPE_SAFETY);
                break;
            case 3:
                bundle.putInt("type", EventPostFragment.TYPE_OTHER);
                break;
        }
        addFragmentWithBundle(new EventPostFragment(), bundle);
    }

    @Override
    protected View.OnClickListener getHistoryClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a new EventListFragment each time it is tapped.
                addFragment(new EventListFragment());
            }
        };
    }

    @Override
    protected int getTitleResId() {
        return R.string.event;
    }
}
