/*
 * Lists events as pages and opens an event's details when one is tapped. The base recycler
 * fragment runs the cycle: loadData sends the request for the current page, requestCallback passes
 * the reply to parseData, and the adapter shows the list it returns.
 */
package com.privinor.park.fragment;

import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.privinor.park.AppContext;
import com.privinor.park.R;
import com.privinor.park.adapter.EventAdapter;
import com.privinor.park.api.ApiRequests;
import com.privinor.park.base.fragments.BaseRecyclerFragment;
import com.privinor.park.bean.Base;
import com.privinor.park.bean.EventEntity;

import java.util.List;

public class EventListFragment extends BaseRecyclerFragment {
    @Override
    protected BaseQuickAdapter createAdapter() {
        return new EventAdapter();
    }

    @Override
    protected void loadData(boolean isRefresh) {
        super.loadData(isRefresh);

        // page is read after the base call, so the request uses the page value the base holds for
        // this refresh or load-more.
        ApiRequests.getMyEvents(page).enqueue(requestCallback);
    }

    @Override
    protected List parseData(String data) {
        // Unwraps the reply as the event entity, then its data, then the list of events.
        return AppContext.newGson().fromJson(data, EventEntity.class).getData().getList();
    }

    @Override
    protected void onItemClick(int position, Object data) {
        Base eventBase = (EventEntity.Event) data;
        Bundle bundle = new Bundle();
        // Only the id goes to the detail screen, under the key "id".
        bundle.putInt("id", eventBase.getId());

        addFragmentWithBundle(new EventDetailFragment(), bundle);
    }

    @Override
    protected void initViews(View rootView) {
        // Set before super.initViews so that the base setup already sees paging turned on.
        loadMoreEnabled = true;

        super.initViews(rootView);
    }

    @Override
    protected int getTitleResId() {
        return R.string.event_list;
    }
}
