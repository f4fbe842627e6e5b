/*
 * Wraps a pull-to-refresh layout and an empty/error layout around one data request. initViews
 * finds the views, makes both a tap on the error layout and, if refreshEnabled is set, a pull call
 * loadData, and builds pageCallback. When checkResult accepts a response, pageCallback calls
 * onDataLoaded and then hides the empty layout. A rejected response, a network error or an
 * exception from onDataLoaded shows the network-error state instead. The first loadData call comes
 * at the end of initViews.
 */
package com.privinor.park.base.fragments;

import android.view.View;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.privinor.park.R;
import com.privinor.park.util.CommonUtils;
import com.privinor.park.util.EmptyLayoutCallback;
import com.privinor.park.view.EmptyLayout;

public abstract class RefreshFragment extends BaseTitleFragment {
    protected SmartRefreshLayout refreshLayout;
    protected EmptyLayout emptyLayout;
    /**
     * The default of false leaves pull-to-refresh disabled.
     */
    protected boolean refreshEnabled = false;
    protected EmptyLayoutCallback pageCallback;

    @Override
    protected void hideTitleBar() {
        // line is the divider that initViews looks up as line2.
        titleBar.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
    }

    /**
     * Hides the empty layout entirely instead of showing an empty-data state.
     */
    protected void showNoData() {
        emptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        line = view.findViewById(R.id.line2);
        refreshLayout = view.findViewById(R.id.mRefreshLayout);
        emptyLayout = view.findViewById(R.id.error_layout);
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap switches to the loading state before retrying.
                emptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                loadData();
            }
        });
        // Load-more is always off; only pull-to-refresh can be turned on.
        refreshLayout.setEnableLoadMore(false);
        // Read only here, so subclasses must set refreshEnabled before initViews runs.
        if (refreshEnabled) {
            refreshLayout.setOnRefreshListener(new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {
                @Override
                public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                    loadData();
                }
            });
        } else {
            refreshLayout.setEnableRefresh(false);
        }
        pageCallback = new EmptyLayoutCallback(emptyLayout) {
            @Override
            public void onError() {
                try {
                    // An error only changes the error layout's state, and any exception while
                    // doing so is logged.
                    if(emptyLayout!= null) emptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(String response) {
                if (CommonUtils.checkResult(CommonUtils.parseBaseEntity(response))) {
                    try {
                        onDataLoaded(response);
                        // Runs after every successful load, whether or not onDataLoaded found
                        // items. An exception in onDataLoaded skips it and shows type 1.
                        showNoData();
                    } catch (Exception e) {
                        e.printStackTrace();
                        emptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                    }
                } else {
                    emptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                }
            }
        };
        // The first load starts as soon as the views and pageCallback exist, so anything loadData
        // needs must be ready before a subclass calls super.initViews.
        loadData();
    }

    protected abstract void onDataLoaded(String response);

    protected abstract void loadData();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base_request;
    }
}
