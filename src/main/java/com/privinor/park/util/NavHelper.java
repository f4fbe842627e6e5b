/*
 * Navigation helpers that build Intents hosting a fragment class inside NormalActivity through the
 * "r_id" extra, push fragments onto a BaseFragment's stack, and show or hide the soft keyboard and
 * dialogs. Most navigation paths first check login through AppContext and send logged-out users to
 * NormalActivity with no fragment extra. They then gate on the shared AppContext.status: at 0 the
 * user is redirected to HouseFragment with a toast, and at 1 an alert is shown and navigation
 * stops. LoginFragment and SettingFragment are exempt from the status gate.
 */
package com.privinor.park.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import com.privinor.park.AppContext;
import com.privinor.park.base.BaseFragmentActivity;
import com.privinor.park.base.ParkApplication;
import com.privinor.park.bean.Mine;
import com.privinor.park.bean.Module;
import com.privinor.park.base.fragments.BaseTitleFragment;
import com.privinor.park.base.fragments.BaseFragment;
import com.privinor.park.callback.BadgeCallback;
import com.privinor.park.fragment.AdviceFragment;
import com.privinor.park.fragment.ChatFragment;
import com.privinor.park.fragment.EventListFragment;
import com.privinor.park.fragment.EventTypeFragment;
import com.privinor.park.fragment.HouseFragment;
import com.privinor.park.fragment.LoginFragment;
import com.privinor.park.fragment.MeetingListFragment;
import com.privinor.park.fragment.MeetingPostFragment;
import com.privinor.park.fragment.NormalActivity;
import com.privinor.park.fragment.RegMobileFragment;
import com.privinor.park.fragment.RepairListFragment;
import com.privinor.park.fragment.RepairTypeFragment;
import com.privinor.park.fragment.SettingFragment;
import com.privinor.park.fragment.WebFragment;
import com.privinor.park.main.MineFragment;
import com.privinor.park.widget.DialogHelper;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class NavHelper {

	public static void showDialog(Activity context, String message, String path, Map<String, String> map, BadgeCallback callback) {
		DialogHelper.createSubmitDialog(context, message, path, map, callback).show();
	}

	/**
	 * Unlike buildAuthFragmentIntent, this does no login check. NEW_TASK lets the Intent be
	 * started from a non-Activity context.
	 */
	public static Intent buildFragmentIntentWithArgs(Context context, Class<? extends BaseFragment> fragment, Bundle args) {
		Intent intent = new Intent(context, NormalActivity.class);
		intent.putExtra("r_id", fragment);
		intent.putExtras(args);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	public static Intent buildFragmentIntent(Context context, Class<? extends BaseFragment> fragment) {
		// Delegates with null args, so this path still goes through the login check and can return
		// null.
		return buildAuthFragmentIntent(context, fragment, null);
	}

	/**
	 * When logged out, this launches NormalActivity itself and returns null, so callers must
	 * null-check before calling startActivity.
	 */
	public static Intent buildAuthFragmentIntent(Context context, Class<? extends BaseFragment> fragment, Bundle args) {
		if (!AppContext.getInstance().isLoggedIn()) {
			openNormalActivity(context);
			return null;
		}
		Intent intent = new Intent(context, NormalActivity.class);
		intent.putExtra("r_id", fragment);
		if (args != null) {
			intent.putExtras(args);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	/**
	 * The house page (TYPE_HOUSE) always passes through. Other ids get HouseFragment with a toast
	 * at status 0, or null with an alert at status 1. An unmapped id at any other status returns
	 * null.
	 */
	public static Fragment createMineFragment(Activity activity, Mine mine) {
		// An id matching no case leaves fragment null here.
		BaseTitleFragment fragment = null;
		switch (mine.getId()) {
			case MineFragment.TYPE_HOUSE:
				fragment = new HouseFragment();
				break;
			case MineFragment.TYPE_REPAIR_LIST:
				fragment = new RepairListFragment();
				break;
			case MineFragment.TYPE_ADVICE:
				fragment = new AdviceFragment();
				break;
			case MineFragment.TYPE_EVENT_LIST:
				fragment = new EventListFragment();
				break;
			case MineFragment.TYPE_MEETING_LIST:
				fragment = new MeetingListFragment();
				break;
		}
		// status: 0 = not yet submitted, 1 = under review
		if (AppContext.status == 0) {
			if (mine.getId() != MineFragment.TYPE_HOUSE) {
				fragment = new HouseFragment();
				ParkApplication.showShortToast("请先提交认证！");
			}
		} else {
			// Statuses other than 0 and 1 skip both gates, so a mapped id such as TYPE_ADVICE
			// yields its own fragment, for example AdviceFragment at status 2.
			if (mine.getId() != MineFragment.TYPE_HOUSE && AppContext.status == 1) {
				DialogHelper.createAlert(activity, "认证中，请耐心等待！").show();
				return null;
			}
		}
		return fragment;
	}

	public static void hideKeyboard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Returns true when it has already handled the navigation by redirecting or alerting, and the
	 * caller must then stop. Classes are compared exactly, so subclasses of the exempt fragments
	 * are not exempt. At status 0 even a HouseFragment target is replaced by a new HouseFragment.
	 */
	private static boolean interceptFragment(BaseFragment from, Fragment to) {
		// 需要登录和登记的页面
		if (to.getClass() != LoginFragment.class && to.getClass() != SettingFragment.class) {
			if (AppContext.status == 0) {
				ParkApplication.showShortToast("请先提交认证！");
				from.addFragment(new HouseFragment());
				return true;
			}
			if (to.getClass() != HouseFragment.class && AppContext.status == 1) {
				DialogHelper.createAlert(from.getActivity(), "认证中，请耐心等待！").show();
				return true;
			}
		}
		return false;
	}

	/**
	 * Same rules as interceptFragment, applied to a class. A null cls matches no exempt class, so
	 * at status 0 or 1 it is intercepted like any other page.
	 */
	private static boolean interceptClass(BaseFragment from, Class<? extends BaseFragment> cls) {
		// 需要登录和登记的页面
		if (cls != LoginFragment.class && cls != SettingFragment.class) {
			if (AppContext.status == 0) {
				ParkApplication.showShortToast("请先提交认证！");
				from.addFragment(new HouseFragment());
				return true;
			}
			if (cls != HouseFragment.class && AppContext.status == 1) {
				DialogHelper.createAlert(from.getActivity(), "认证中，请耐心等待！").show();
				return true;
			}
		}
		return false;
	}

	/**
	 * Replaces the current fragment instead of adding one, with no login or status checks.
	 */
	public static void openFragment(BaseFragmentActivity from, Fragment fragment, Bundle bundle) {
		from.replaceFragmentWithArgs(fragment, bundle);
	}

	public static void navigateTo(BaseFragment from, Fragment fragment) {
		// RegMobileFragment bypasses both the login and status checks, so it stays reachable while
		// logged out.
		if (fragment.getClass() != RegMobileFragment.class) {
			if (!AppContext.getInstance().isLoggedIn()) {
				openNormalActivity(from.getSwitcher());
				return;
			}
			if (interceptFragment(from, fragment))
				return;
		}
		from.addFragment(fragment);
	}

	public static void openModule(BaseFragment from, Module module) {
		if (!AppContext.getInstance().isLoggedIn()) {
			openNormalActivity(from.getSwitcher());
			return;
		}
		Class clazz = null;
		// Ids 2, 4, 5, 6, 7, 10 and 11 leave clazz null. They can still open a WebFragment when
		// the module type is 2, and otherwise do nothing.
		switch (module.getId()) {
			case 1:
				clazz = ChatFragment.class;
				break;
			case 2:
			case 4:
			case 5:
			case 6:
			case 7:
			case 10:
			case 11:
				break;
			case 3:
				clazz = RepairTypeFragment.class;
				break;
			case 9:
				clazz = EventTypeFragment.class;
				break;
			case 12:
				clazz = MeetingPostFragment.class;
				break;
			case 13:
				clazz = AdviceFragment.class;
				break;
			default:
				// Unlisted ids, such as 8, return here. The toast is suppressed only when zoneId
				// is 102.
				if (AppContext.zoneId != 102) {
					ParkApplication.showShortToast("功能正在完善中，敬请期待!");
				}
				return;
		}
		if (interceptClass(from, clazz))
			return;

		try {
			// Type 2 takes precedence over the mapped class: module id 3 with type 2 opens
			// WebFragment with the module's name and URL, not RepairTypeFragment.
			if (module.getType() == 2) {
				Bundle bundle = new Bundle();
				bundle.putString("title", module.getName());
				bundle.putString("url", module.getUrl());
				from.addFragmentWithBundle(new WebFragment(), bundle);
			} else if (clazz != null) {
				// newInstance needs an accessible no-argument constructor. Any failure is printed
				// and swallowed, so nothing opens.
				from.addFragment((Fragment) clazz.newInstance());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void showKeyboardDelayed(final View view) {
		// Each call creates a new Timer. The task runs on the Timer's own thread after 108 ms, not
		// on the main thread.
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(view, 0);
			}
		}, 108);
	}

	public static void showKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, 0);
	}

	public static void openNormalActivity(Context context) {
		Intent intent = new Intent(context, NormalActivity.class);
		// Starting an activity from a non-Activity context requires NEW_TASK, so the flag is added
		// only in that case.
		if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void openWebFragment(BaseFragment from, int type, int id, String title, String url) {
		// Login here is judged by uid being 0 rather than by isLoggedIn.
		if (AppContext.uid == 0) {
			openNormalActivity(from.getSwitcher());
			return;
		}
		// The status gate uses WebFragment's class, so at status 1 web pages are blocked too.
		if (interceptClass(from, WebFragment.class))
			return;
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		bundle.putInt("id", id);
		bundle.putString("title", title);
		bundle.putString("url", url);
		from.addFragmentWithBundle(new WebFragment(), bundle);
	}

	public static void startWebActivity(Context context, String title, String url) {
		// Unlike the other builders, this adds no NEW_TASK flag and does no login or status check
		// before starting the activity.
		Intent intent = new Intent(context, NormalActivity.class);
		intent.putExtra("r_id", WebFragment.class);
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("url", url);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
}
