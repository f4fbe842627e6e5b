/*
 * "Mine" tab: a user-info header above a pull-to-refresh list of menu entries separated by divider
 * rows. refreshData rebuilds the fixed menu and updates the header on resume, on un-hide and on a
 * MINE_RESUME event. After a change of AppContext.uid it also scrolls back to the top. Tapping an
 * entry asks NavHelper for the matching fragment. Pulling to refresh logs in again with the saved
 * credentials and updates the header when that returns.
 */
package com.privinor.park.main;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.privinor.park.AppContext;
import com.privinor.park.R;
import com.privinor.park.adapter.MineMultiAdapter;
import com.privinor.park.base.ParkApplication;
import com.privinor.park.base.fragments.BaseTitleFragment;
import com.privinor.park.bean.CODE;
import com.privinor.park.bean.EventCenter;
import com.privinor.park.bean.Mine;
import com.privinor.park.callback.DataCallback;
import com.privinor.park.fragment.SettingFragment;
import com.privinor.park.util.AppInfo;
import com.privinor.park.util.Logger;
import com.privinor.park.util.NavHelper;
import com.privinor.park.util.UserUtils;
import com.privinor.park.view.EmptyLayout;
import com.privinor.park.view.ViewMineHeader;
import com.privinor.park.widget.decoration.DividerDecoration;

import java.util.ArrayList;
import java.util.List;

public class MineFragment extends BaseTitleFragment {

    //菜单项类型
    public static final int TYPE_HOUSE = 1001, TYPE_1002 = 1002, TYPE_REPAIR_LIST = 1003, TYPE_1004 = 1004,
            TYPE_1005 = 1005, TYPE_1006 = 1006, TYPE_ADVICE = 1007, TYPE_1008 = 1008, TYPE_1009 = 1009,
            TYPE_EVENT_LIST = 1010, TYPE_1011 = 1011,
            TYPE_1012 = 1012, TYPE_1013 = 1013, TYPE_MEETING_LIST = 1014;
    public static final int TYPE_1020 = 1020;

    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.mRefreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.mErrorLayout)
    EmptyLayout mErrorLayout;
    @BindView(R.id.ivIcon)
    ImageView ivIcon;

    private MineMultiAdapter adapter;
    private LinearLayoutManager layoutManager;
    private ViewMineHeader headerView;
    private DataCallback userChangeCallback;
    /**
     * The uid seen at the last refresh; a difference triggers a redraw and a scroll to the top.
     */
    private int lastUserId;

    @Override
    protected int getContentLayoutId() {
        // Shares the fragment_index layout, which must also contain every view bound below,
        // including ivIcon and btnClick.
        return R.layout.fragment_index;
    }

    @Override
    protected int getTitleResId() {
        return 0;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        // The base title bar is hidden, and the layout's own header_title shows the tab name
        // instead.
        hideTitleBar();
        headerTitle.setText(getString(R.string.main_tab_mine));
        ivIcon.setVisibility(View.VISIBLE);

        adapter = new MineMultiAdapter();
        layoutManager = new LinearLayoutManager(activity);
        // A 1 dp divider, converted to pixels, is drawn between rows.
        mRecyclerView.addItemDecoration(new DividerDecoration(0, AppInfo.dpToPx(1.0F)));
        mRecyclerView.setLayoutManager(layoutManager);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                reloadUserInfo();
            }
        });

        // The header is added before the adapter is attached to the RecyclerView.
        headerView = new ViewMineHeader(this);
        adapter.addHeaderView(headerView);
        mRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Divider rows ignore taps. Any other row is mapped to a fragment by NavHelper.
                // Any exception from the cast or the navigation is printed and the tap is dropped.
                try {
                    Mine mine = (Mine) adapter.getItem(position);
                    if (mine.isDivide()) {
                        return;
                    }
                    MineFragment.this.addFragment(NavHelper.createMineFragment(MineFragment.this.activity, mine));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The error layout starts hidden and the list is shown.
        mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        mRefreshLayout.setVisibility(View.VISIBLE);

        // Runs after the re-login in reloadUserInfo, so the header shows the freshly loaded user
        // data.
        userChangeCallback = new DataCallback() {
            @Override
            public void onData(Object data) {
                Logger.info("changeUser");
                headerView.updateUserInfo();
            }
        };

        // The baseline for the user-change check in refreshData.
        lastUserId = AppContext.uid;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void onEventMessage(EventCenter eventCenter) {
        super.onEventMessage(eventCenter);
        if (eventCenter.getEventCode() == CODE.ADDRESS_UPDATE) {
            if (headerView != null) {
                // The event data's toString() becomes the header address.
                headerView.setAddress(eventCenter.getData().toString());
            }
        } else if (eventCenter.getEventCode() == CODE.MINE_RESUME) {
            refreshData();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fires when a tab switch shows this fragment again, not only on resume.
        if (!hidden) {
            refreshData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshData();
    }

    /**
     * The menu is rebuilt on every call, so its contents never depend on earlier state. The user
     * check only forces a redraw and a scroll to the first row.
     */
    private void refreshData() {
        //加载列表
        loadMenu();
        headerView.updateUserInfo();
        if (lastUserId != AppContext.uid) {
            adapter.notifyDataSetChanged();
            layoutManager.scrollToPosition(0);
            lastUserId = AppContext.uid;
        }
    }

    private void loadMenu() {
        // Final order: divider, repair, event, divider, meeting, divider, advice, divider, which
        // makes eight rows.
        List<MultiItemEntity> items = new ArrayList<>();
        addDivider(items);

        items.add(new Mine(TYPE_REPAIR_LIST, R.mipmap.ic_repair_mine, getString(R.string.repair_list)));
        items.add(new Mine(TYPE_EVENT_LIST, R.mipmap.ic_event_mine, getString(R.string.event_list)));
        addDivider(items);

        items.add(new Mine(TYPE_MEETING_LIST, R.mipmap.ic_meeting_mine, getString(R.string.meeting_list)));
        addDivider(items);

        items.add(new Mine(TYPE_ADVICE, R.mipmap.ic_advice_mine, getString(R.string.advice)));

        addDivider(items);

        adapter.setNewInstance(items);
    }

    private void addDivider(List<MultiItemEntity> items) {
        // Mine(true) builds a divider row, which the click listener skips.
        items.add(new Mine(true));
    }

    /**
     * Saved credentials default to empty strings. The header is updated at once and again when the
     * login callback fires. The spinner stops after 1000 ms whatever the login result.
     */
    public void reloadUserInfo() {
        SharedPreferences preferences = ParkApplication.getDefaultPrefs();
        //重新加载用户资料
        String mobile = preferences.getString("mobile", "");
        String password = preferences.getString("password", "");
        UserUtils.requestLogin(getSwitcher(), mobile, password, false, userChangeCallback);
        headerView.updateUserInfo();
        mRefreshLayout.finishRefresh(1000);
    }

    @OnClick({R.id.btnClick})
    public void onClick(View view) {
        // Only btnClick is handled; it opens the settings screen.
        if (view.getId() == R.id.btnClick) {
            addFragment(new SettingFragment());
        }
    }
}
