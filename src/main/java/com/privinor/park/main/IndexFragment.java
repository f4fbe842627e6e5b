/*
 * Home tab list that shows notices under a header of modules, banners and a badge count, with the
 * list caching and paging handled by CachedListFragment. A refresh either fetches the index
 * directly, on the first load or when logged out, or logs in again with the saved mobile and
 * password and receives the module list through dataCallback. parseData applies banners and counts
 * only on refresh, while load-more pages add only notices. onResume notices a change of
 * AppContext.uid, reloads for the new user, and uses shouldRefresh so one resume does not also
 * fire a separate badge request. The BADGE and LOGIN events arrive on the event bus and also
 * update the header.
 */
package com.privinor.park.main;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.privinor.park.AppContext;
import com.privinor.park.R;
import com.privinor.park.adapter.NoticeAdapter;
import com.privinor.park.api.ApiRequests;
import com.privinor.park.base.ParkApplication;
import com.privinor.park.base.fragments.CachedListFragment;
import com.privinor.park.bean.CODE;
import com.privinor.park.bean.Count;
import com.privinor.park.bean.EventCenter;
import com.privinor.park.bean.IndexEntity;
import com.privinor.park.bean.Module;
import com.privinor.park.bean.Notice;
import com.privinor.park.storage.ObjectFileStore;
import com.privinor.park.callback.BadgeCallback;
import com.privinor.park.callback.DataCallback;
import com.privinor.park.util.NavHelper;
import com.privinor.park.util.UserUtils;
import com.privinor.park.view.ViewModuleHeader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页列表
 */

public class IndexFragment extends CachedListFragment {
    @BindView(R.id.header_title)
    TextView tvHeader;

    /**
     * Its onSuccess ignores the count argument and re-reads AppContext.count, which parseData also
     * writes.
     */
    private BadgeCallback badgeCallback;
    private DataCallback dataCallback;

    /**
     * Cleared in onResume when the user changes, so that resume skips the extra badge request. It
     * is set back to true at the end of every onResume.
     */
    private boolean shouldRefresh = true;

    private ViewModuleHeader moduleHeader;//头部模块

    /**
     * A snapshot of AppContext taken at init and again on a user change. onResume compares it with
     * the current uid, and getCacheName builds the cache key from it.
     */
    private int userId, zoneId;//用户ID和小区ID

    private String cachedJson;//缓存

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_index;
    }

    @Override
    protected int getTitleResId() {
        return 0;
    }

    @Override
    protected void initViews(View view) {
        loadMoreEnabled = true;
        emptyAsError = false;

        // Captured before super.initViews so getCacheName already has the current ids.
        userId = AppContext.uid;
        zoneId = AppContext.zoneId;
        badgeCallback = new BadgeCallback() {
            @Override
            public void onError() {
                //do nothing
            }

            @Override
            public void onSuccess(int count) {
                moduleHeader.setBadgeCount(AppContext.count);
            }
        };

        super.initViews(view);

        hideTitleBar();

        // The header is created after super.initViews and must exist before loadModules runs below
        // and before parseData writes banners and counts into it.
        moduleHeader = new ViewModuleHeader(this);
        adapter.addHeaderView(moduleHeader);

        // Passed to UserUtils.requestLogin in loadData; the payload is cast to ArrayList<Module>.
        // The null check covers a call that arrives when no header exists.
        dataCallback = new DataCallback() {
            @Override
            public void onData(Object data) {
                if (moduleHeader != null) {
                    //noinspection unchecked
                    moduleHeader.setModule((ArrayList<Module>) data);
                }
            }
        };

        //加载模块缓存
        cachedJson = ObjectFileStore.readStringObject(getContext(), "login");
        loadModules(cachedJson);
    }

    /**
     * Expects {"data":{"module":...}}: it reads data.module as a string, deserializes it with Gson
     * into a Module list and shows it in the header. Top-level JSON that fails to parse is logged
     * and leaves the header unchanged.
     */
    private void loadModules(String json) {
        cachedJson = json;
        if (json == null) return;

        try {
            JSONObject jsonObject = new JSONObject(cachedJson);
            JSONObject data = jsonObject.optJSONObject("data");
            String module = data.optString("module");
            ArrayList<Module> modules = AppContext.newGson().fromJson(
                    module, new TypeToken<ArrayList<Module>>() {
                    }.getType());
            moduleHeader.setModule(modules);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onEventMessage(EventCenter eventCenter) {
        super.onEventMessage(eventCenter);
        // A login reloads the index and title; the event data is taken to be the new module list.
        if (eventCenter.getEventCode() == CODE.LOGIN) {
            loadHeaderTitle();
            if (moduleHeader != null)
                moduleHeader.setModule((ArrayList<Module>) eventCenter.getData());
        } else if (eventCenter.getEventCode() == CODE.BADGE
                && shouldRefresh && userId > 0) {//刷新徽章
            ApiRequests.getIndexCount().enqueue(UserUtils.createBadgeCallback(badgeCallback));
        }
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new NoticeAdapter();
    }

    @Override
    protected List parseData(String responseString) {
        // On refresh the response also carries banners and a count. On a load-more page only the
        // notice list is used.
        IndexEntity indexEntity = AppContext.newGson().fromJson(responseString, IndexEntity.class);//解析数据
        ArrayList<Notice> notices = indexEntity.getData().getNotice();
        if (!isRefresh) return notices;//加载更多(notification)只追加通知，不带uid，不更新轮播图和徽章
        //更新轮播图
        moduleHeader.setBanners(this, indexEntity.getData().getBanner());

        // The chained assignment stores the count globally, so the badge callback can show it
        // again later.
        Count count = AppContext.count = indexEntity.getData().getCount();
        //更新徽章计数
        moduleHeader.setBadgeCount(count);

        return notices;
    }

    @Override
    protected String getCacheName() {
        // For example, userId 12 and zoneId 3 give "12IndexFragment3", so each user and zone pair
        // gets its own cache.
        return userId + IndexFragment.class.getSimpleName() + zoneId;
    }

    @Override
    protected void loadData(final boolean refresh) {
        super.loadData(refresh);
        SharedPreferences preferences = ParkApplication.getDefaultPrefs();
        String mobile = preferences.getString("mobile", "");
        String password = preferences.getString("password", "");
        if (refresh) {
            // The first load, or a logged-out state, goes straight to the index request. Otherwise
            // a silent re-login runs with the saved credentials, which default to empty strings
            // when none are stored.
            if (firstLoad || !AppContext.getInstance().isLoggedIn()) {
                loadHeaderTitle();
            } else {
                UserUtils.requestLogin(getSwitcher(), mobile, password, false, dataCallback);
            }
        } else {
            // Load-more fetches the current notification page; parseData then returns only the
            // notices.
            ApiRequests.getNotifications(page).enqueue(requestCallback);
        }
    }

    private void loadHeaderTitle() {
        ApiRequests.getIndex().enqueue(requestCallback);
        // The title falls back to the app name when no "zone_name" preference is stored.
        tvHeader.setText(ParkApplication.getStringPref("zone_name", getString(R.string.app_name)));
    }

    @Override
    protected void onItemClick(int position, Object item) {
        Notice notice = (Notice) item;
        // A null item is ignored; otherwise the notice id, title and url open a web page.
        if (notice != null)
            NavHelper.openWebFragment(this, 1, notice.getId(), notice.getTitle(),
                    notice.getUrl());
    }

    @Override
    public void onResume() {
        super.onResume();
        // firstLoad is forced so loadData takes the direct index path. shouldRefresh is cleared
        // because that index response already carries the badge count, so the badge request
        // further down is skipped on this resume.
        if (userId != AppContext.uid) {//用户改变，需切换徽章
            firstLoad = true;
            shouldRefresh = false;
            loadData(true);
            //更新用户ID和小区ID
            userId = AppContext.uid;
            zoneId = AppContext.zoneId;
            tvHeader.setText(ParkApplication.getStringPref("zone_name", getString(R.string.app_name)));

            // Push tags are subscribed only for a logged-in user.
            if (userId > 0)
                UserUtils.subscribePushTags(activity, userId, zoneId);
        }

        if (shouldRefresh && userId > 0) {//刷新徽章
            ApiRequests.getIndexCount().enqueue(UserUtils.createBadgeCallback(badgeCallback));
        }
        // Re-armed so the next resume fetches the badge again.
        shouldRefresh = true;
    }
}
