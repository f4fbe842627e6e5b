/*
 * Hosts one fragment whose class arrives in the launch extras under "r_id", falling back to
 * LoginFragment when none is given. hasRequiredExtras picks that class and adds the fragment
 * before handing the check to the base class. onCreate adjusts the window before calling the base
 * onCreate: on Android 8.0 only, a translucent or floating window has its requested orientation
 * cleared through reflection, and from Android 6.0 the status bar is switched to dark icons. A
 * static instance is set once the activity is created and cleared on destroy, and on destroy
 * AppStart is launched if MainActivity.instance is null.
 */
package com.privinor.park.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.privinor.park.AppStart;
import com.privinor.park.R;
import com.privinor.park.base.BaseFragmentActivity;
import com.privinor.park.base.fragments.BaseFragment;
import com.privinor.park.main.MainActivity;
import com.privinor.park.util.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class NormalActivity extends BaseFragmentActivity {
    /**
     * Set only in hasRequiredExtras and read through getFragmentClass by addFragment, so
     * addFragment depends on hasRequiredExtras assigning it first, which it does just before
     * calling addFragment.
     */
    private Class<? extends BaseFragment> fragmentClass;

    /**
     * Points at the live activity from the end of onCreate until the start of onDestroy, and is
     * null at other times.
     */
    public static NormalActivity instance;

    /**
     * 通过反射将屏幕方向改为未指定
     */
    private boolean unlockOrientation() {
        // Reaches the private mActivityInfo field of Activity and sets its screenOrientation to
        // unspecified. Returns true only if every reflective step succeeds. Any exception, such as
        // the field being absent, is printed and gives false.
        try {
            Field activityInfo = Activity.class.getDeclaredField("mActivityInfo");
            activityInfo.setAccessible(true);
            ActivityInfo info = (ActivityInfo) activityInfo.get(this);
            info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            activityInfo.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 通过反射判断当前窗口是否透明或浮动
     */
    private boolean isTranslucent() {
        // Loads the internal Window styleable array, resolves it against this activity's theme and
        // passes the TypedArray to the hidden static ActivityInfo.isTranslucentOrFloating. Any
        // reflective failure leaves the result false, so onCreate then treats the window as opaque
        // and skips the orientation reset.
        boolean result = false;
        try {
            Class clazz = Class.forName("com.android.internal.R$styleable");
            Field field = clazz.getField("Window");
            int[] styleableRes = (int[]) field.get(null);
            TypedArray ta = this.obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            // The receiver is null because the invoked method is static, and the boxed Boolean
            // result is unboxed by the cast.
            result = (boolean) m.invoke(null, ta);
            ta.recycle();
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    @Override
    protected boolean hasRequiredExtras(Bundle bundle) {
        // With a null bundle the field keeps its earlier value, which is null on first creation,
        // so the LoginFragment fallback below applies.
        if (bundle != null) {
            // The extra must hold a Class object. Any other serializable value makes this cast
            // throw.
            fragmentClass = (Class<? extends BaseFragment>) bundle.getSerializable("r_id");
        }
        if (fragmentClass == null) {
            fragmentClass = LoginFragment.class;
        }
        // The same bundle, which may be null, becomes the new fragment's arguments.
        addFragment(bundle);
        return super.hasRequiredExtras(bundle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initListeners() {
        // Assigned before the base call, so the value is already 1 while the base listener setup
        // runs.
        rootFragmentCount = 1;
        super.initListeners();
        findViewById(R.id.lay_error).setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            Window window = getWindow();
            // The platform rejects a fixed orientation for translucent or floating activities on
            // Android 8.0. The requested orientation is therefore cleared here, before
            // super.onCreate, and the result of the reset is logged.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                // 只有 Android 8.0 特殊处理
                if (isTranslucent()) {
                    Logger.error("onCreate fixOrientation when Oreo, result = " + unlockOrientation());
                }
            }
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                View decorView = window.getDecorView();
                // 浅色状态栏（深色字体）
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        } catch (Exception e) {
            // A failure in either window tweak is only printed, and super.onCreate below still
            // runs.
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    protected void onDestroy() {
        instance = null;
        // Checked after this instance is cleared. When no MainActivity is live, AppStart is
        // launched from this activity before it finishes being destroyed.
        if (MainActivity.instance == null) {
            startActivity(new Intent(this, AppStart.class));
        }
        super.onDestroy();
    }

    public Class<? extends BaseFragment> getFragmentClass() {
        return fragmentClass;
    }

    protected void addFragment(Bundle bundle) {
        try {
            // newInstance needs a public no-argument constructor. If creation fails, the exception
            // is printed and no fragment is added or pushed.
            Fragment fragment = getFragmentClass().newInstance();
            fragment.setArguments(bundle);
            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
            trans.add(R.id.fragment, fragment);
            // Pushed onto fragmentStack before the commit, so the stack already holds the fragment
            // while the transaction is still pending.
            fragmentStack.push(fragment);
            // commitAllowingStateLoss lets the add go through even after the activity state has
            // been saved, at the cost of the add not being kept in that saved state.
            trans.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
