/*
 * Main screen that hosts the bottom navigation and swaps tab fragments into lay_container.
 * onCreate registers push tags built from the current user, zone and house code, and shows a
 * privacy dialog while the "IsFirstYs" preference is still true. initData asks for storage and
 * camera permissions on Android 6.0 and later before checking for an update. A tab switch calls
 * onTrigger on the new fragment when it implements ActionCallback. A static instance lets other
 * code reach the live activity.
 */
package com.privinor.park.main;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.privinor.park.AppConfig;
import com.privinor.park.AppContext;
import com.privinor.park.R;
import com.privinor.park.base.BaseFragmentActivity;
import com.privinor.park.base.ParkApplication;
import com.privinor.park.callback.ActionCallback;
import com.privinor.park.main.nav.NavFragment;
import com.privinor.park.main.nav.NavigationButton;
import com.privinor.park.util.TagAliasUtil;
import com.privinor.park.util.UserUtils;
import com.privinor.park.util.VersionChecker;
import com.privinor.park.widget.PrivacyDialog;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class MainActivity extends BaseFragmentActivity implements NavFragment.OnTabChangeListener {
    private NavFragment navFragment;//底部按钮
    /**
     * Set in initListeners and cleared in onDestroy, so it is null whenever no MainActivity is
     * alive.
     */
    public static MainActivity instance;

    //隐私信息
    private PrivacyDialog privacyDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initData() {
        super.initData();
        // From Android 6.0 these are runtime permissions. The update check runs only after they
        // are granted, and a denial shows a message and skips the check. Older versions grant
        // permissions at install, so the check runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            com.yanzhenjie.permission.AndPermission.with(this).runtime()
                    .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission
                            .WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                    .onGranted(new com.yanzhenjie.permission.Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            //权限获取通过，检查更新
                            new VersionChecker(MainActivity.this, false).check();
                        }
                    })
                    .onDenied(new com.yanzhenjie.permission.Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            UserUtils.showPermissionDenied(MainActivity.this);
                        }
                    }).start();
        } else {//直接检查更新
            //检查更新
            new VersionChecker(MainActivity.this, false).check();
        }
    }

    @Override
    protected void initListeners() {
        Window window = getWindow();
        //如果版本不低于6.0，设置浅色状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Asks for dark status-bar icons so they stay visible on a light bar.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        super.initListeners();

        instance = this;
        FragmentManager fm = getSupportFragmentManager();
        navFragment = (NavFragment) fm.findFragmentById(R.id.fag_nav);
        // The nav fragment comes from the layout and gets the fragment manager, the container id
        // and this activity as its tab listener. If the layout lacks it, this call throws
        // NullPointerException.
        navFragment.init(this, fm, R.id.lay_container, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // For example, uid 7, zone 3 and house code 12 give "public", "user_7", "zone_3" and
        // "zone_3_12". A logged-out user gets only "public". The LinkedHashSet keeps insertion
        // order and drops duplicates.
        Set<String> tags = new LinkedHashSet<>();
        tags.add("public");
        if (AppContext.uid > 0) {
            tags.add("user_" + AppContext.uid);
            tags.add("zone_" + AppContext.zoneId);
            int houseCode = AppConfig.getHouseCode();
            if (houseCode > 0) {
                tags.add("zone_" + AppContext.zoneId + "_" + houseCode);
            }
        }
        TagAliasUtil.setTags(getApplicationContext(), tags);

        // The dialog appears on every launch until the "IsFirstYs" preference is stored as false.
        if (ParkApplication.getBooleanPref("IsFirstYs", true)) {
            privacyDialog = new PrivacyDialog(this);
            privacyDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    public void selectTab(int index) {
        // Does nothing before initListeners has found the nav fragment.
        if (navFragment != null) {
            navFragment.selectTab(index);
        }
    }

    @Override
    public void onTabChanged(NavigationButton navigationButton) {
        Fragment nextFragment = navigationButton.getFragment();
        // Only fragments that implement ActionCallback are notified of the switch.
        if (nextFragment instanceof ActionCallback) {
            ((ActionCallback) nextFragment).onTrigger();
        }
    }
}
