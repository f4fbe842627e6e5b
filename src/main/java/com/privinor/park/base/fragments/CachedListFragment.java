/*
 * Adds a per-page file cache to a recycler list. Each load builds a CacheHandler for its page and,
 * until any response has been saved, reads the cached text for that page and shows it if it passes
 * the response check. saveCache writes each response on the executor under a key made of the cache
 * name plus the page number.
 */
package com.privinor.park.base.fragments;

import android.view.View;

import com.privinor.park.ExecutorHelper;
import com.privinor.park.bean.CacheHandler;
import com.privinor.park.storage.ObjectFileStore;
import com.privinor.park.util.CommonUtils;
import com.privinor.park.util.Logger;

/**
 * 带数据缓存列表Fragment
 */
public abstract class CachedListFragment extends BaseRecyclerFragment {
    /**
     * Set on the first save and never cleared here, so every later load skips reading the cache.
     */
    protected boolean cacheSaved = false;

    /**
     * 保存到缓存中
     */
    @Override
    protected void saveCache(final String content) {
        cacheSaved = true;
        // File I/O runs on the executor. The key is taken now, while cacheHandler still belongs to
        // the page of this response.
        final String key = getCacheKey();
        ExecutorHelper.execute(new Runnable() {
            @Override
            public void run() {
                Logger.error("cache_save="+key);
                ObjectFileStore.writeStringObject(getActivity(), content, key);
            }
        });
    }

    /**
     * 实现基类方法，完成实际的刷新或加载，未保存过缓存时先读取并显示缓存内容
     */
    @Override
    protected void loadData(boolean refresh) {
        isRefresh = refresh;
        updatePage(refresh);
        // A new handler per load fixes the page number that getCacheKey, and through it saveCache,
        // uses for this response.
        cacheHandler = new CacheHandler(page);
        if (!cacheSaved) {
            Logger.error("cache_read="+getCacheKey());
            cacheHandler.setCacheResponse(ObjectFileStore.readStringObject(getActivity(), getCacheKey()));
            // Cached text is parsed and shown only when checkResponseToast accepts it; otherwise
            // the list is left unchanged.
            if (CommonUtils.checkResponseToast(cacheHandler.getCacheResponse(), false)) {
                handleData(parseData(cacheHandler.getCacheResponse()));
            }
        }
    }

    /**
     * For example, a cache name of news on page 2 gives the key newspage2.
     */
    protected String getCacheKey() {
        return getCacheName() + "page" + cacheHandler.getPage();
    }

    protected abstract String getCacheName();

    /**
     * 处理page页码
     */
    protected void updatePage(boolean refresh) {
        // Refresh resets page to 1; a load-more advances it by one and shows the loading footer.
        if (refresh) {
            page = 1;
        } else {
            page++;
            setFooterState(FOOTER_LOADING);
        }
    }

    @Override
    protected void initViews(View view) {
        // Set before super.initViews so the base class already sees caching as on during its
        // setup.
        useCache = true;
        super.initViews(view);
    }
}
