/*
 * Settings screen that shows the app version, a sign-out action, and rows that open web pages or
 * run an update check. Sign-out clears the logged-in state kept in AppContext and its stored
 * values, then switches the main screen to another tab and navigates away. Row clicks arrive
 * through onClick, which the binding class wires with debouncing.
 */
package com.privinor.park.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.privinor.park.AppContext;
import com.privinor.park.R;
import com.privinor.park.base.fragments.BaseTitleFragment;
import com.privinor.park.main.MainActivity;
import com.privinor.park.util.AppInfo;
import com.privinor.park.util.NavHelper;
import com.privinor.park.util.TagAliasUtil;
import com.privinor.park.util.VersionChecker;
import com.privinor.park.widget.DialogHelper;

public class SettingFragment extends BaseTitleFragment {

    @BindView(R.id.tv_version)
    TextView tvVersion;

    @BindView(R.id.btn_sign_out)
    Button btnSignOut;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_setting;
    }

    @Override
    protected int getTitleResId() {
        return R.string.setting;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        tvVersion.setText(AppInfo.getVersionName());
        btnSignOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens until the confirmation's positive button is pressed. Null is
                // passed as the other handler.
                DialogHelper.createHtmlConfirm(getActivity(), "确认退出登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Order matters here. Push tags are removed and uid and zoneId are reset
                        // in memory and storage before navigation, so the screens opened next
                        // already see a logged-out user with the default zone name.
                        TagAliasUtil.deleteTags(activity);
                        AppContext.uid = 0;
                        AppContext.zoneId = 0;
                        AppContext.saveInt("uid", 0);
                        AppContext.saveString("zone_name", getString(R.string.app_name));
                        // MainActivity.instance is a static reference and must exist at this
                        // point.
                        MainActivity.instance.selectTab(1);
                        NavHelper.openNormalActivity(activity);
                        activity.onBackPressed();
                    }
                }, null).show();
            }
        });
    }

    @OnClick({R.id.l_about, R.id.l_protocol, R.id.l_privacy, R.id.l_version, R.id.lInvite})
    public void onClick(View view) {
        // The about, privacy and protocol rows each open WebFragment with a title and page
        // address. The version row runs VersionChecker with true. Any other id falls to default
        // and does nothing.
        switch (view.getId()) {
            case R.id.l_about:
                Bundle bundle1 = new Bundle();
                bundle1.putString("title", "关于我们");
                bundle1.putString("url", "http://img.parkapp.example/aboutUs_park.htm");
                addFragmentWithBundle(new WebFragment(), bundle1);
                break;
            case R.id.l_privacy:
                Bundle bundle2 = new Bundle();
                bundle2.putString("title", "隐私政策");
                bundle2.putString("url", "http://img.parkapp.example/yszc_park.htm");
                addFragmentWithBundle(new WebFragment(), bundle2);
                break;
            case R.id.l_protocol:
                Bundle bundle3 = new Bundle();
                bundle3.putString("title", "服务协议");
                bundle3.putString("url", "http://img.parkapp.example/yhxy_park.htm");
                addFragmentWithBundle(new WebFragment(), bundle3);
                break;
            case R.id.l_version:
                new VersionChecker(activity, true).check();
                break;
            default:
                break;
        }
    }
}
