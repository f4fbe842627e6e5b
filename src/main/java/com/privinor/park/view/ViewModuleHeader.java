/*
 * Home header that pairs an auto-looping image banner with a four-column grid of service modules.
 * init configures the banner's circle indicator, adapter, five-second loop and right-side
 * indicator, hooks the grid to ModuleAdapter, and seeds it with a fixed module list parsed from
 * embedded JSON. setModule pads any non-empty list with EMPTY placeholders up to a multiple of
 * four; placeholder cells render blank and ignore taps, while other taps go to
 * NavHelper.openModule. setBanners installs banner items and their click handling, then starts
 * looping, and startBanner and stopBanner toggle looping afterwards. setBadgeCount updates module
 * badges on the adapter's current list in place.
 */
package com.privinor.park.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privinor.park.AppContext;
import com.privinor.park.R;
import com.privinor.park.base.fragments.BaseFragment;
import com.privinor.park.bean.BannerData;
import com.privinor.park.bean.Count;
import com.privinor.park.bean.Module;
import com.privinor.park.util.DateUtil;
import com.privinor.park.util.GlideUtil;
import com.privinor.park.util.NavHelper;
import com.privinor.park.util.UserUtils;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class ViewModuleHeader extends RelativeLayout {
    private Banner banner;
    private RecyclerView recyclerView;
    private ModuleAdapter adapter;
    /**
     * The built-in module list from init; setModule pads this same list in place.
     */
    private ArrayList<Module> modules;

    public ViewModuleHeader(BaseFragment fragment) {
        super(fragment.getContext());
        init(fragment);
    }

    public ViewModuleHeader(BaseFragment fragment, AttributeSet attrs) {
        super(fragment.getContext(), attrs);
        init(fragment);
    }

    private void init(final BaseFragment fragment) {
        Context context = fragment.getContext();
        LayoutInflater.from(context).inflate(R.layout.view_module_header, this, true);
        banner = findViewById(R.id.banner);
        recyclerView = this.findViewById(R.id.mGridView);
        //设置banner样式
        banner.setIndicator(new CircleIndicator(context));
        //设置图片加载器
        banner.setAdapter(new GlideImageLoader());
        //设置是否自动轮播（不设置则默认自动）
        banner.isAutoLoop(true);
        //设置轮播时间
        banner.setLoopTime(5000);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(IndicatorConfig.Direction.RIGHT);

        adapter = new ModuleAdapter();
        // Four columns match setModule, which pads the list to a multiple of four so no row is
        // left short.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // position counts padded placeholders too, and those are skipped before
                // navigation.
                Module data = ViewModuleHeader.this.adapter.getItem(position);
                if (data.isEmpty()) {
                    return;
                }

                NavHelper.openModule(fragment, data);
            }
        });
        Gson gson = AppContext.newGson();
        // Six built-in modules whose ids 1, 3, 8, 9, 12 and 13 are exactly the cases of the icon
        // switch in ModuleAdapter.convert.
        String json = "[{\"id\":1,\"u\":\"\",\"status\":1,\"name\":\"专属管家\"},{\"id\":3,\"u\":\"\",\"status\":1,\"name\":\"报修维修\"},{\"id\":8,\"u\":\"\",\"status\":1,\"name\":\"智慧门禁\"},{\"id\":9,\"u\":\"\",\"status\":1,\"name\":\"一键报事\"},{\"id\":12,\"u\":\"\",\"status\":1,\"name\":\"会务服务\"},{\"id\":13,\"u\":\"\",\"status\":1,\"name\":\"我的建议\"}]";
        // The anonymous TypeToken subclass keeps the generic type ArrayList<Module>, so Gson
        // builds Module elements rather than generic maps.
        modules = gson.fromJson(json, new TypeToken<ArrayList<Module>>() {
        }.getType());

        setModule(modules);
    }

    public void setBanners(final BaseFragment fragment, final ArrayList<BannerData> banners) {
        // banners must be non-null; an empty list is changed in place by adding one entry with id
        // -1, which the image adapter draws from a local resource.
        if (banners.size() == 0) {
            BannerData bannerData = new BannerData();
            bannerData.setId(-1);
            banners.add(bannerData);
        }
        banner.setDatas(banners);

        // 设置点击事件
        banner.setOnBannerListener(new OnBannerListener<BannerData>() {
            @Override
            public void OnBannerClick(BannerData data, int position) {
                // Looks the item up in the captured banners list by position instead of using the
                // data argument.
                BannerData bannerData = banners.get(position);
                if (bannerData == null) {
                    return;
                }
                // Items with a blank URL ignore taps.
                if (DateUtil.isBlank(bannerData.getUrl())) {
                    return;
                }

                NavHelper.openWebFragment(fragment, 0, bannerData.getId(), bannerData.getTitle(), bannerData.getUrl());
            }
        });

        //start banner
        banner.start();
    }

    public void startBanner() {
        banner.start();
    }

    public void stopBanner() {
        banner.stop();
    }

    public void setBadgeCount(Count count) {
        if (adapter == null) {
            return;
        }
        // applyBadges writes into the adapter's own list, and notifyDataSetChanged then rebinds
        // every cell so convert shows the new badges.
        List<Module> modules = adapter.getData();
        UserUtils.applyBadges(modules, count);
        adapter.notifyDataSetChanged();
    }

    public void setModule(ArrayList<Module> modules) {
        // Null or empty input goes to the adapter as is, with no padding.
        if (modules == null || modules.size() == 0) {
            adapter.setNewInstance(modules);
            return;
        }

        // 将空位补满，使数量为4的倍数
        int leftNum = modules.size() % 4;
        // With six modules leftNum is 2 and two EMPTY entries are appended, giving eight; with
        // eight leftNum is 0 and nothing is added.
        if (leftNum > 0) {
            for (int i = 0; i < 4 - leftNum; i++) {
                modules.add(new Module(Module.EMPTY));
            }
        }

        adapter.setNewInstance(modules);
    }

    private class GlideImageLoader extends BannerImageAdapter<BannerData> {

        GlideImageLoader() {
            // Starts with no data; setBanners supplies it through banner.setDatas.
            super(null);
        }

        @Override
        public void onBindView(BannerImageHolder holder, BannerData bannerData, int position, int size) {
            Context context = holder.itemView.getContext();
            ImageView imageView = holder.imageView;

            // Id -1 marks the placeholder added by setBanners; other items load their image
            // remotely, with ic_banner_default passed as the placeholder.
            if (bannerData.getId() == -1) {
                imageView.setImageResource(R.mipmap.ic_zone_header);
            } else {
                GlideUtil.loadImageWithPlaceholder(context, imageView, DateUtil.formatWithTemplate(bannerData.getImg()), R.mipmap.ic_banner_default);
            }
        }
    }

    public class ModuleAdapter extends BaseQuickAdapter<Module, BaseViewHolder> {
        public ModuleAdapter() {
            super(R.layout.item_module);
        }

        @Override
        protected void convert(BaseViewHolder helper, Module module) {
            ImageView ivIcon = helper.getView(R.id.iv_icon);
            // Both branches set background, icon and label visibility because holders are reused:
            // a cell that showed a placeholder must be restored when it binds a real module.
            // INVISIBLE hides the icon but keeps its space.
            if (module.isEmpty()) {
                helper.setBackgroundResource(R.id.l_background, R.color.white);
                ivIcon.setVisibility(View.INVISIBLE);
                helper.setVisible(R.id.tv_name, false);
            } else {
                helper.setBackgroundResource(R.id.l_background, R.drawable.ic_bg_item_white_selector);
                ivIcon.setVisibility(View.VISIBLE);
                helper.setVisible(R.id.tv_name, true);
            }

            String icon = module.getIcon();
            // A non-blank icon URL wins; otherwise the id picks a bundled icon, and an id with no
            // case leaves the ImageView's current image untouched.
            if (!DateUtil.isBlank(icon)) {
                GlideUtil.loadImageUrl(getContext(), ivIcon, module.getIcon());
            } else {
                switch (module.getId()) {
                    case 1:
                        ivIcon.setImageResource(R.mipmap.ic_consult);
                        break;
                    case 3:
                        ivIcon.setImageResource(R.mipmap.ic_repair);
                        break;
                    case 8:
                        ivIcon.setImageResource(R.mipmap.ic_door);
                        break;
                    case 9:
                        ivIcon.setImageResource(R.mipmap.ic_event);
                        break;
                    case 12:
                        ivIcon.setImageResource(R.mipmap.ic_meeting);
                        break;
                    case 13:
                        ivIcon.setImageResource(R.mipmap.ic_advice);
                        break;
                    default:
                        break;
                }
            }

            helper.setText(R.id.tv_name, module.getName());

            int badge = module.getBadge();

            TextView tvBadge = helper.getView(R.id.tv_badge);
            // Only positive counts show the badge; zero or negative collapses it with GONE.
            if (badge > 0) {
                tvBadge.setText(String.valueOf(badge));
                tvBadge.setVisibility(VISIBLE);
            } else {
                tvBadge.setVisibility(GONE);
            }
        }
    }
}
