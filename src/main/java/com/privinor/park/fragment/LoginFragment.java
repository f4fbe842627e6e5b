/*
 * Shows the phone-and-password login screen, fills in a phone number and sends the login request.
 * initViews sets everything up. It takes the number from the arguments, then from a stored
 * preference, then from the text left in the field when an earlier instance's view was destroyed,
 * and it attaches the click handlers and the text watcher. A successful response is parsed into a
 * User, saved with the password and avatar, announced through EventCenterUtil and written to file
 * storage, and then the hosting activity closes; any other response shows a failure dialog. The
 * forgot and register links hand off to RegMobileFragment and reset the status bar flags set for
 * this fullscreen screen.
 */
package com.privinor.park.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privinor.park.AppConfig;
import com.privinor.park.AppContext;
import com.privinor.park.R;
import com.privinor.park.api.ApiRequests;
import com.privinor.park.base.ParkApplication;
import com.privinor.park.base.fragments.BaseTitleFragment;
import com.privinor.park.bean.CODE;
import com.privinor.park.bean.User;
import com.privinor.park.storage.ObjectFileStore;
import com.privinor.park.util.AppInfo;
import com.privinor.park.util.DateUtil;
import com.privinor.park.util.EmptyLayoutCallback;
import com.privinor.park.util.EventCenterUtil;
import com.privinor.park.util.UserUtils;
import com.privinor.park.widget.DialogHelper;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginFragment extends BaseTitleFragment {
    @BindView(R.id.et_reg_mobile)
    EditText etRegMobile;
    @BindView(R.id.et_reg_pwd)
    EditText etRegPwd;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.tv_forget_pwd)
    TextView tvForgetPwd;
    @BindView(R.id.tv_reg)
    TextView tvReg;

    /**
     * Static, so it outlives this fragment instance: onDestroyView stores the field's text here,
     * and the next instance uses it when neither the arguments nor the preference give a number.
     * It starts empty, so the first login screen in a process falls back to a blank field.
     */
    private static String lastMobile = "";
    /**
     * Holds the "mobile" argument, or the "mobile" preference when that argument is blank.
     */
    private String savedMobile;// 缓存手机号码


    @Override
    protected int getTitleResId() {
        // Zero gives no title resource; initViews hides the title bar anyway.
        return 0;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_login;
    }

    @Override
    protected View.OnClickListener getBackListener() {
        // Back closes the whole hosting activity, not just this fragment.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        };
    }

    @Override
    protected void initViews(View view) {
        // On Lollipop and later the status bar becomes transparent and the content is laid out
        // beneath it, before the base setup runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        super.initViews(view);

        hideTitleBar();

        // A bundle without a "mobile" key yields an empty string, which sends the lookup on to the
        // stored preference.
        Bundle bundle = getArgs();
        String mobile = bundle.getString("mobile", "");
        etRegMobile.setText(mobile);
        savedMobile = mobile;

        if (DateUtil.isBlank(savedMobile)) {
            savedMobile = ParkApplication.getStringPrefOrEmpty("mobile");
        }

        // The watcher is attached before the setText calls below, so those calls already update
        // the field icons; the setText above ran before this and triggers nothing.
        etRegMobile.addTextChangedListener(inputWatcher);
        etRegPwd.addTextChangedListener(inputWatcher);

        // With a stored number, focus moves straight to the password field; with none, the text
        // kept in lastMobile is restored and the cursor is placed at its end.
        if (!DateUtil.isBlank(savedMobile)) {
            etRegMobile.setText(savedMobile);
            etRegPwd.requestFocus();
        } else {
            etRegMobile.setText(lastMobile);
            etRegMobile.setSelection(lastMobile.length());
        }

        tvForgetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFragment(new RegMobileFragment());
                Window window = activity.getWindow();
                // setSystemUiVisibility replaces the whole flag set, so both branches also drop
                // the LAYOUT_FULLSCREEN flag set in initViews; on Marshmallow and later the light
                // flag switches the status bar to dark icons.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {
                    window.getDecorView().setSystemUiVisibility(0);
                }
            }
        });

        tvReg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The type extra tells RegMobileFragment to run in register mode.
                bundle.putInt("type", RegMobileFragment.TYPE_REGISTER);

                showFragment(new RegMobileFragment(), bundle);

                Window window = activity.getWindow();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {
                    window.getDecorView().setSystemUiVisibility(0);
                }
            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    String mobile = etRegMobile.getText().toString();
                    String pwd = etRegPwd.getText().toString();

                    // Validation stops at the first failing check and shows a short toast; nothing
                    // is sent until both checks pass.
                    if (!DateUtil.isPhoneNumber(mobile)) {
                        ParkApplication.showShortToast("请输入正确的手机号");
                        return;
                    }

                    if (DateUtil.isBlank(mobile) || DateUtil.isBlank(pwd)) {
                        ParkApplication.showShortToast("手机号,密码不能为空");
                        return;
                    }

                    // The request body holds the password exactly as typed, under "passWord",
                    // together with the platform tag and the app version name.
                    Map<String, String> params = new HashMap<>();
                    params.put("mobile", mobile);
                    params.put("passWord", pwd);
                    params.put("device", "android");
                    params.put("version", AppInfo.getVersionName());

                    EmptyLayoutCallback callback = new EmptyLayoutCallback() {

                        @Override
                        public void onSuccess(String data) {
                            try {
                                JSONObject json = new JSONObject(data);
                                // optInt yields 0 when "code" is absent or not numeric, so only an
                                // explicit 1 counts as success.
                                int code = json.optInt("code");
                                if (code == 1) {
                                    // The "data" field carries the user as JSON text, and
                                    // optString returns an empty string when it is missing; any
                                    // exception from this parsing or from using its result lands
                                    // in the catch below.
                                    String userJson = json.optString("data");
                                    Gson gson = AppContext.newGson();
                                    Type type = new TypeToken<User>() {
                                    }.getType();
                                    User entity = gson.fromJson(userJson, type);

                                    // A blank avatar is stored as an empty string instead of being
                                    // passed through formatWithTemplate.
                                    if (DateUtil.isBlank(entity.getAvtar())) {
                                        AppConfig.saveAvatar("");
                                    } else {
                                        AppConfig.saveAvatar(DateUtil.formatWithTemplate(entity.getAvtar()));
                                    }
                                    // Saves the user together with the password captured when the
                                    // button was pressed.
                                    AppConfig.saveUser(entity, pwd);
                                    // CODE.LOGIN carries the badges built from module and count.
                                    // It is posted after the user is saved.
                                    EventCenterUtil.postEventWithData(CODE.LOGIN,
                                            UserUtils.applyBadges(entity.getModule(), entity.getCount()));

                                    // The whole raw response, not just the user part, is stored
                                    // under the name "login".
                                    ObjectFileStore.writeStringObject(getContext(), data, "login");

                                    EventCenterUtil.postEvent(2583);
                                    ParkApplication.showShortToast("登录成功!");
                                    // The activity closes only after the events and storage writes
                                    // above.
                                    activity.finish();
                                } else {
                                    // Sets the shared uid to 0 when the code is anything but 1.
                                    AppContext.uid = 0;
                                    DialogHelper.createTitledAlert(activity, "登录失败", "帐号或密码错误，请重新输入").show();
                                }
                            } catch (Exception e) {
                                // Parsing errors, such as malformed JSON, get the same credential
                                // message as a code other than 1.
                                AppContext.uid = 0;
                                DialogHelper.createTitledAlert(activity, "登录失败", "帐号或密码错误，请重新输入").show();
                            }
                        }

                        @Override
                        public void onError() {

                        }
                    };

                    // The request is queued asynchronously; the callback above runs when the
                    // response arrives.
                    ApiRequests.login(params).enqueue(callback);

                } catch (Exception e) {
                    // Exceptions while reading the fields or building the request are only logged,
                    // and the user sees no message.
                    e.printStackTrace();
                }
            }

        });
    }

    @Override
    public void onDestroyView() {
        // The number is read before calling the base class, while the field is still bound;
        // LoginFragment_ViewBinding.unbind sets this field to null.
        lastMobile = etRegMobile.getText().toString();
        super.onDestroyView();
    }

    /**
     * Swaps each field's right-hand icon between the active and the inactive image. It acts only
     * when a field's length is exactly 1 or 0, so typing the first character or clearing the field
     * flips the icon, and other lengths leave the icon unchanged.
     */
    TextWatcher inputWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            String mobile = etRegMobile.getText().toString();
            String pwd = etRegPwd.getText().toString();

            if (mobile.length() == 1) {
                Drawable drawable = getResources().getDrawable(
                        R.mipmap.ic_login_mobile);
                // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set
                // to its minimum size first; without them the icon would not show.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                etRegMobile.setCompoundDrawables(null, null, drawable, null);
            } else if (mobile.length() == 0) {
                Drawable drawable = getResources().getDrawable(
                        R.mipmap.ic_login_mobile_un);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                etRegMobile.setCompoundDrawables(null, null, drawable, null);
            }

            if (pwd.length() == 1) {
                Drawable drawable = getResources().getDrawable(
                        R.mipmap.ic_login_pwd);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                etRegPwd.setCompoundDrawables(null, null, drawable, null);
            } else if (pwd.length() == 0) {
                Drawable drawable = getResources().getDrawable(
                        R.mipmap.ic_login_pwd_un);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                etRegPwd.setCompoundDrawables(null, null, drawable, null);
            }
        }

        // Required by TextWatcher; only onTextChanged reacts to edits.
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void afterTextChanged(Editable s) {

        }
    };
}
