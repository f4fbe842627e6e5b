/*
 * Runs a paged list screen. initData starts with loadData(true), and results arrive through
 * requestCallback. onSuccess passes the list from parseData to handleData, which fills the adapter
 * and settles the refresh layout, empty layout and footer. A page of 20 items counts as full; a
 * shorter page ends load-more. The same footer view serves as a list footer, or as a header when
 * stackFromEnd keeps the newest items at the bottom and prepends older pages. page and isRefresh
 * are shared between loadData and the callbacks.
 */
package com.privinor.park.base.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.ScrollBoundaryDecider;
import com.privinor.park.R;
import com.privinor.park.base.ParkApplication;
import com.privinor.park.bean.Base;
import com.privinor.park.bean.CacheHandler;
import com.privinor.park.util.CommonUtils;
import com.privinor.park.util.DateUtil;
import com.privinor.park.util.EmptyLayoutCallback;
import com.privinor.park.view.EmptyLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerFragment extends BaseTitleFragment {
    /**
     * onSuccess dereferences it whenever useCache is true, so it must be set then. onError checks
     * it on a failed refresh.
     */
    protected CacheHandler cacheHandler;
    @BindView(R.id.mRecyclerView)
    protected RecyclerView mRecyclerView;
    @BindView(R.id.mRefreshLayout)
    protected SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.mErrorLayout)
    protected EmptyLayout mErrorLayout;
    protected BaseQuickAdapter adapter;
    protected LinearLayoutManager layoutManager;
    /**
     * Inflated in every case but attached and wired only when loadMoreEnabled. Otherwise
     * footerText and footerProgress stay null, and setFooterState swallows the resulting
     * exception.
     */
    protected View footer;
    /**
     * Page to request next. It starts at 1, is reset to 1 on refresh, is incremented before a
     * load-more request and is decremented again when that load-more fails or is rejected.
     */
    protected int page = 1;
    /**
     * refreshEnabled, loadMoreEnabled and stackFromEnd are read in initViews, so subclasses must
     * set them before super.initViews runs.
     */
    protected boolean refreshEnabled = true;
    protected boolean loadMoreEnabled = false;
    protected boolean dataLoaded = false;
    /**
     * Chooses the branch in handleData and in both callback paths, so it must match the request
     * whose answer is arriving.
     */
    protected boolean isRefresh = true;
    protected boolean loadEndEnabled = false;//结束加载更多
    protected boolean stackFromEnd = false;
    protected boolean firstLoad = true;
    /**
     * When false, an empty refresh shows plain content instead of the no-data layout.
     */
    protected boolean emptyAsError = true;
    protected boolean useCache = false;
    protected EmptyLayoutCallback requestCallback;
    private TextView footerText;
    private ProgressBar footerProgress;
    /**
     * FOOTER_IDLE and FOOTER_LOADING render the same loading text with a visible spinner.
     */
    public static final int FOOTER_TEXT = -1;
    public static final int FOOTER_IDLE = 0;
    public static final int FOOTER_LOADING = 1;
    public static final int FOOTER_NO_MORE = 2;
    public static final int FOOTER_ERROR = 3;
    public static final int FOOTER_NET_ERROR = 4;

    /**
     * Assumes o is a Base; any other item type throws ClassCastException.
     */
    protected Bundle buildIdBundle(Object o) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", ((Base) o).getId());
        return bundle;
    }

    /**
     * 创建adapter
     *
     * @return adapter
     */
    protected abstract BaseQuickAdapter createAdapter();

    /**
     * 读取数据
     */
    protected void loadData(boolean refresh) {
        // For example, with page at 3 a load-more sets it to 4 and shows the loading footer, while
        // a refresh goes straight back to 1 and leaves the footer alone.
        isRefresh = refresh;
        if (refresh) {
            page = 1;
        } else {
            page++;
            setFooterState(FOOTER_LOADING);
        }
    }

    protected void showContent() {
        mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
    }

    protected abstract List parseData(String response);

    protected void handleData(List list) {
        if (isRefresh) {
            if (list == null) {
                list = new ArrayList();
            }
            // Only when adapter.getHeaderLayoutCount() is 0 and the new list is empty is the screen shown as empty
            // (type 3), or as plain content if emptyAsError is false. Otherwise the list goes to
            // the adapter.
            if (adapter.getHeaderLayoutCount() == 0 && list.size() == 0) {
                if (emptyAsError) {
                    mErrorLayout.setErrorType(EmptyLayout.NODATA);
                } else {
                    showContent();
                }
            } else {
                adapter.setNewInstance(list);
                showContent();
            }
            // Reopens load-more after a refresh. A page under 20 items also detaches the footer
            // view, so 7 items leave no footer to tap.
            if (loadMoreEnabled) {
                mRefreshLayout.setNoMoreData(false);
                setFooterState(FOOTER_TEXT);
                if (list.size() < 20) {
                    adapter.removeFooterView(footer);
                }
            }
            // Asks SmartRefreshLayout to close the refresh header after a 1000 ms delay.
            mRefreshLayout.finishRefresh(1000);
            // With stackFromEnd the newest item is last, so the list scrolls to it. A page under
            // 20 items also drops the header that serves as the load-older control.
            if (stackFromEnd) {
                if (list.size() < 20) {
                    adapter.removeAllHeaderView();
                }
                layoutManager.scrollToPosition(list.size() - 1);
            }
        } else {
            // A null page from load-more adds nothing. With stackFromEnd older items are prepended
            // at index 0, so the bottom stays newest.
            if (list != null) {
                if (stackFromEnd) {
                    adapter.addData(0, list);
                } else {
                    adapter.addData(list);
                }
            }
            mRefreshLayout.finishLoadMore(1000);
        }

        // Runs after both branches. A full page (20 or more) keeps load-more open. A short or null
        // page ends it, through adapter.removeAllFooterView() when loadEndEnabled, otherwise through the "no more"
        // footer text.
        if (loadMoreEnabled) {
            if (list != null && list.size() >= 20) {
                setFooterState(FOOTER_TEXT);
            } else {
                if (stackFromEnd) {
                    adapter.removeAllHeaderView();
                    mRefreshLayout.setEnableRefresh(false);
                }
                mRefreshLayout.setNoMoreData(true);
                if (loadEndEnabled) {
                    adapter.removeAllFooterView();
                } else {
                    setFooterState(FOOTER_NO_MORE);
                }
            }
        }
        finishFirstLoad();
    }

    protected void finishFirstLoad() {
        if (firstLoad) {
            firstLoad = false;
        }
    }

    protected void setFooterState(int state) {
        try {
            // Any other state value matches no case and leaves the footer unchanged.
            switch (state) {
                case FOOTER_TEXT:
                    footerText.setText(getResources()
                            .getString(R.string.footer_type_text));
                    footerProgress.setVisibility(View.GONE);
                    break;
                case FOOTER_IDLE:
                case FOOTER_LOADING:
                    footerText.setText(getResources()
                            .getString(R.string.footer_type_loading));
                    footerProgress.setVisibility(View.VISIBLE);
                    break;
                case FOOTER_NO_MORE:
                    footerText.setText(getResources()
                            .getString(R.string.footer_type_not_more));
                    footerProgress.setVisibility(View.GONE);
                    break;
                case FOOTER_ERROR:
                    footerText.setText(getResources()
                            .getString(R.string.footer_type_error));
                    footerProgress.setVisibility(View.GONE);
                    break;
                case FOOTER_NET_ERROR:
                    footerText.setText(getResources()
                            .getString(R.string.footer_type_net_error));
                    footerProgress.setVisibility(View.GONE);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Item点击事件
     *
     * @param position 点击的位置
     * @param itemData item数据
     */
    protected abstract void onItemClick(int position, Object itemData);

    protected void saveCache(String response) {

    }

    @Override
    protected void initData() {
        super.initData();
        // Every screen starts with a refresh, which resets page to 1.
        loadData(true);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        adapter = createAdapter();
        // Uses the activity cached by BaseTitleFragment.onViewInflated, which runs before
        // initViews.
        layoutManager = new LinearLayoutManager(activity);
        if (stackFromEnd) {
            layoutManager.setStackFromEnd(true);
        }
        mRecyclerView.setLayoutManager(layoutManager);
        if (refreshEnabled) {
            mRefreshLayout.setOnRefreshListener(new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {
                @Override
                public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                    loadData(true);
                }
            });
        } else {
            mRefreshLayout.setEnableRefresh(false);
        }
        // A footer height of 0 hides the refresh layout's own footer; the adapter's footer view
        // shows the load-more state instead.
        mRefreshLayout.setFooterHeight(0.0F);
        footer = LayoutInflater.from(getContext()).inflate(R.layout.layout_list_view_footer, null);
        if (loadMoreEnabled) {
            footerText = footer.findViewById(R.id.tv_loader);
            footer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadData(false);
                }
            });
            footerProgress = footer.findViewById(R.id.pb_loader);
            // With stackFromEnd the control sits at the top as a header and the layout's load-more
            // is disabled. Older pages are then requested by the scroll boundary decider below.
            if (stackFromEnd) {
                mRefreshLayout.setHeaderHeight(0.0F);
                adapter.addHeaderView(footer);
                mRefreshLayout.setEnableLoadMore(false);
            } else {
                adapter.addFooterView(footer);
            }
            mRefreshLayout.setOnLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnLoadMoreListener() {
                @Override
                public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                    loadData(false);
                }
            });
        } else {
            mRefreshLayout.setEnableLoadMore(false);
        }
        // Sets NETWORK_LOADING before retrying; onError checks for that state before switching to
        // NETWORK_ERROR.
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                loadData(true);
            }
        });
        if (stackFromEnd) {
            // A pull at the top, with the first visible position below 1, starts a load-more
            // instead of a refresh, because older items are prepended. canLoadMore always returns
            // false.
            mRefreshLayout.setScrollBoundaryDecider(new ScrollBoundaryDecider() {
                @Override
                public boolean canRefresh(View view) {
                    if (layoutManager.findFirstVisibleItemPosition() < 1) {
                        loadData(false);
                        return true;
                    }
                    return false;
                }

                @Override
                public boolean canLoadMore(View header) {
                    return false;
                }
            });
        }
        requestCallback = new EmptyLayoutCallback() {
            @Override
            public void onError() {
                try {
                    if (emptyAsError) {
                        // Only a screen already in NETWORK_LOADING is switched to the error state
                        // here.
                        if (mErrorLayout.getErrorState() == EmptyLayout.NETWORK_LOADING) {
                            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                        }
                    } else {
                        showContent();
                    }
                    if (isRefresh) {
                        mRefreshLayout.finishRefresh(1000);
                    }
                    if (loadMoreEnabled) {
                        setFooterState(FOOTER_NET_ERROR);
                    }
                    // Type 1 is set on a failed refresh whenever cacheHandler is null, whatever
                    // emptyAsError chose above. A failed load-more keeps the items shown.
                    if (mErrorLayout != null && cacheHandler == null && isRefresh) {
                        mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                    }
                    // Undoes the increment made by loadData(false). A refresh keeps page 1.
                    if (!isRefresh) {
                        page--;
                    }
                    ParkApplication.showShortToast("请检查网络！");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(String response) {
                if (CommonUtils.checkResult(CommonUtils.parseBaseEntity(response))) {
                    try {
                        // With useCache, a response equal to the cached one is ignored, so
                        // handleData and its finish calls are skipped for it; a blank cache always
                        // counts as new.
                        if (useCache) {
                            if (DateUtil.isBlank(cacheHandler.getCacheResponse()) ||
                                    !cacheHandler.getCacheResponse().equals(response)) {
                                saveCache(response);
                                handleData(parseData(response));
                            }
                        } else {
                            handleData(parseData(response));
                        }
                    } catch (Exception e) {
                        // Any exception while parsing or displaying is treated as a network
                        // failure and routed through onError, which also rolls back page on
                        // load-more.
                        e.printStackTrace();
                        onError();
                    }
                } else {
                    // A response rejected by CommonUtils.checkResult shows type 1 on refresh and
                    // the error footer on load-more, whose page is rolled back as in onError.
                    if (isRefresh) {
                        mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                    } else {
                        page--;
                    }
                    if (loadMoreEnabled) {
                        setFooterState(FOOTER_ERROR);
                    }
                }
            }
        };
        mRecyclerView.setAdapter(adapter);
        // Clicks are forwarded to the abstract onItemClick along with the adapter's item at that
        // position.
        adapter.setOnItemClickListener(new com.chad.library.adapter.base.listener.OnItemClickListener(){
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                BaseRecyclerFragment.this.onItemClick(position, baseQuickAdapter.getItem(position));
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_base_recycler;
    }
}
