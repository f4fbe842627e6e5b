/*
 * Turns the recycler base into a local choice list with no network request: loadData resets
 * choices and passes parseData(null) straight to handleData as a refresh. A history button is
 * added to the title bar only when a subclass supplies a listener.
 */
package com.privinor.park.base.fragments;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.privinor.park.adapter.ChooseAdapter;
import com.privinor.park.bean.Choose;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseChooseFragment extends BaseRecyclerFragment {
    protected List<Choose> choices;

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new ChooseAdapter();
    }

    @Override
    protected void loadData(boolean refresh) {
        choices = new ArrayList<Choose>();
        isRefresh = true;
        handleData(parseData(null));
    }

    @Override
    protected void initViews(View view) {
        // Must come before super.initViews, which reads refreshEnabled to decide whether to
        // install a refresh listener.
        refreshEnabled = false;
        super.initViews(view);
        showContent();
        if (getHistoryClickListener() != null) {
            setRightButton("历史记录", getHistoryClickListener());
        }
    }


    protected abstract View.OnClickListener getHistoryClickListener();
}
