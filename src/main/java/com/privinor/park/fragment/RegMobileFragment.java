/*
 * Handles phone verification for either registration or password reset, chosen by the "type"
 * argument. Tapping tvCode validates the number and calls sendCode. On a successful response,
 * sendCode marks a code as sent and starts a 60-second countdown that blocks resending.
 * inputWatcher switches the next button's background on or off from the two field lengths and the
 * sent flag. Tapping next re-validates everything and submits the number and code to the check
 * endpoint for the current type. If the response passes, it opens RegPwdFragment. pageAlive,
 * cleared in onDestroy, stops the countdown callbacks from touching tvCode once the fragment is
 * gone.
 */
package com.privinor.park.fragment;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.privinor.park.AppConfig;
import com.privinor.park.R;
import com.privinor.park.api.ApiRequests;
import com.privinor.park.base.ParkApplication;
import com.privinor.park.base.fragments.BaseTitleFragment;
import com.privinor.park.util.CommonUtils;
import com.privinor.park.util.DateUtil;
import com.privinor.park.util.StringCallback;

/**
 * 1注册、0忘记密码
 */

public class RegMobileFragment extends BaseTitleFragment {
    @BindView(R.id.et_mobile)
    EditText etMobile;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.tv_code)
    TextView tvCode;
    @BindView(R.id.l_tip)
    LinearLayout lTip;
    @BindView(R.id.tv_service)
    TextView tvService;
    @BindView(R.id.tv_ys)
    TextView tvYs;
    @BindView(R.id.btn_next)
    Button btnNext;

    /**
     * Read from the "type" argument and defaults to TYPE_FORGET when the argument is absent.
     */
    private int regType;
    /**
     * Only the countdown callbacks read this. It is set true when a code is requested and false in
     * onDestroy.
     */
    private boolean pageAlive;

    /**
     * Set false after a successful send and true again when the countdown finishes or a send
     * fails. While it is false, tapping tvCode only shows a wait toast.
     */
    private boolean canSendCode = true;
    /**
     * The number the code is requested for. sendCode reads this field, not the edit text, so it
     * must be assigned before sendCode is called.
     */
    private String mobile = "";
    /**
     * 0 until the first successful send, then 1. Nothing here sets it back to 0.
     */
    private int codeSent = 0;

    /**
     * Mirrors the next button's current background, so the watcher swaps the drawable only when
     * the enabled state actually changes.
     */
    private boolean nextEnabled = false;
    public static final int TYPE_FORGET = 0;
    public static final int TYPE_REGISTER = 1;
    /**
     * Shared by both edit texts. Each change re-reads both fields, so the outcome does not depend
     * on which field fired. It changes only the button's look, and the click handler does its own
     * checks.
     */
    TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int mobileLength = etMobile.getText().length();
            int codeLength = etCode.getText().length();
            if (!nextEnabled) {
                // Example: an 11-character mobile, codeSent 1 and a code "8" switch the button to
                // btn_submit. Deleting the code then switches it back. A send that succeeds does
                // not trigger this method, so the button updates on the next keystroke.
                if (mobileLength == 11 && codeSent != 0 && codeLength > 0) {
                    btnNext.setBackgroundResource(R.drawable.btn_submit);
                    nextEnabled = true;
                }
            } else {
                if (mobileLength < 11 || codeSent == 0 || codeLength == 0) {
                    btnNext.setBackgroundResource(R.drawable.btn_submit_enable);
                    nextEnabled = false;
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    protected View.OnClickListener getBackListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From Android 5.0, the window is switched to a transparent status bar with
                // layout-fullscreen before the back press is passed to the activity.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = activity.getWindow();
                    window.setStatusBarColor(Color.TRANSPARENT);
                    View decorView = window.getDecorView();
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
                activity.onBackPressed();
            }
        };
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        regType = getArgs().getInt("type", TYPE_FORGET);
        etMobile.addTextChangedListener(inputWatcher);
        etCode.addTextChangedListener(inputWatcher);
        etMobile.requestFocus();

        // setFlags replaces every paint flag, including anti-aliasing, which is why anti-aliasing
        // is turned back on in the next line.
        tvService.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvService.getPaint().setAntiAlias(true);
        tvService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("title", "服务协议");
                bundle.putString("url", "http://img.park-service.example/yhxy_park.htm");
                // Pushes a WebFragment that receives the page title and address through its
                // arguments.
                addFragmentWithBundle(new WebFragment(), bundle);
            }
        });

        tvYs.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvYs.getPaint().setAntiAlias(true);
        tvYs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("title", "隐私政策");
                bundle.putString("url", "http://img.park-service.example/yszc_park.htm");
                addFragmentWithBundle(new WebFragment(), bundle);
            }
        });

        // For a password reset, the saved mobile is prefilled, focus moves to the code field and
        // lTip is hidden. codeSent is still 0, so a code must still be requested.
        if (regType == TYPE_FORGET) {
            mobile = AppConfig.getPref("mobile");
            etMobile.setText(mobile);
            etCode.requestFocus();
            lTip.setVisibility(View.GONE);
        }

        tvCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canSendCode) {
                    // The field is updated from the edit text only here, and it reaches sendCode
                    // only after the blank and format checks pass.
                    mobile = etMobile.getText().toString();
                    if (DateUtil.isBlank(mobile)) {
                        ParkApplication.showShortToast(getString(R.string.input_phone));
                    } else if (!DateUtil.isPhoneNumber(mobile)) {
                        ParkApplication.showShortToast(getString(R.string.mobile_correct));
                    } else {
                        sendCode();
                    }
                } else {
                    ParkApplication.showShortToast("请等待一分钟！");
                }
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This local shadows the mobile field and re-reads the edit text, so the number
                // submitted is whatever the field holds now.
                final String mobile = etMobile.getText().toString();
                final String code = etCode.getText().toString();
                if (DateUtil.isBlank(mobile)) {
                    ParkApplication.showShortToast("手机号不能为空!");
                    etMobile.requestFocus();
                } else if (!DateUtil.isPhoneNumber(mobile)) {
                    ParkApplication.showShortToast("请输入正确的手机号");
                    etMobile.requestFocus();
                } else if (codeSent == 0) {
                    ParkApplication.showShortToast("没有获取验证码");
                    etCode.requestFocus();
                } else if (DateUtil.isBlank(code)) {
                    ParkApplication.showShortToast("验证码不能为空!");
                    etCode.requestFocus();
                } else {
                    // Register and reset use different check endpoints. Only the reset path adds
                    // "type" to the bundle for RegPwdFragment.
                    if (regType == TYPE_REGISTER) {
                        ApiRequests.submitMobileCode("checkRegisterCode", mobile, code).enqueue(new StringCallback() {
                            @Override
                            public void onError() {
                                ParkApplication.showShortToast("请检查网络！");
                            }

                            @Override
                            public void onSuccess(String string) {

                                // The next fragment is opened only when checkResponse accepts the
                                // server reply. Otherwise nothing further happens here.
                                if (CommonUtils.checkResponse(string)) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("mobile", mobile);
                                    bundle.putString("code", code);
                                    addFragmentWithBundle(new RegPwdFragment(), bundle);
                                }

                            }
                        });
                    } else {
                        ApiRequests.submitMobileCode("checkForgetCode", mobile, code).enqueue(new StringCallback() {
                            @Override
                            public void onError() {
                                ParkApplication.showShortToast("请检查网络！");
                            }

                            @Override
                            public void onSuccess(String string) {

                                if (CommonUtils.checkResponse(string)) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("mobile", mobile);
                                    bundle.putString("code", code);
                                    // Carries regType, which on this path is any value other than
                                    // TYPE_REGISTER.
                                    bundle.putInt("type", regType);
                                    addFragmentWithBundle(new RegPwdFragment(), bundle);
                                }

                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Shows a progress dialog and requests a code for the mobile field from the endpoint matching
     * regType. On error the dialog closes and sending is allowed again. On success the dialog
     * closes. If checkResponse passes, codeSent becomes 1, resending is blocked and a 60-second
     * timer starts.
     */
    private void sendCode() {
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("加载中...");
        progressDialog.show();
        // Set true before the request, so the timer started on success is allowed to update
        // tvCode.
        pageAlive = true;
        if (regType == TYPE_REGISTER) {
            ApiRequests.submitMobileRequest("getRegisterCode", mobile).enqueue(new StringCallback() {
                @Override
                public void onError() {
                    // On error the dialog is dismissed and sending is allowed again.
                    progressDialog.dismiss();
                    canSendCode = true;
                }

                @Override
                public void onSuccess(String string) {
                    progressDialog.hide();
                    progressDialog.dismiss();
                    if (CommonUtils.checkResponse(string)) {
                        codeSent = 1;
                        canSendCode = false;
                        //60秒计时器
                        CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                if (pageAlive) {
                                    // Integer division drops the remainder: 45300 ms left shows
                                    // 45.
                                    tvCode.setText("重新发送" + "（" + millisUntilFinished / 1000 + "）");
                                }
                            }

                            @Override
                            public void onFinish() {
                                // When the fragment is already destroyed, onFinish skips resetting
                                // canSendCode and the label.
                                if (pageAlive) {
                                    canSendCode = true;
                                    tvCode.setText("重新发送");
                                    tvCode.setEnabled(true);
                                }
                            }
                        };
                        countDownTimer.start();
                        etCode.requestFocus();
                    }

                }
            });
        } else {
            // Mirrors the register branch, requesting the code from getForgetCode.
            ApiRequests.submitMobileRequest("getForgetCode", mobile).enqueue(new StringCallback() {
                @Override
                public void onError() {
                    progressDialog.dismiss();
                    canSendCode = true;
                }

                @Override
                public void onSuccess(String string) {
                    progressDialog.hide();
                    progressDialog.dismiss();
                    if (CommonUtils.checkResponse(string)) {
                        codeSent = 1;
                        canSendCode = false;
                        //60秒计时器
                        CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                if (pageAlive) {
                                    tvCode.setText("重新发送" + "（" + millisUntilFinished / 1000 + "）");
                                }
                            }

                            @Override
                            public void onFinish() {
                                if (pageAlive) {
                                    canSendCode = true;
                                    tvCode.setText("重新发送");
                                    tvCode.setEnabled(true);
                                }
                            }
                        };
                        countDownTimer.start();
                        etCode.requestFocus();
                    }
                }
            });
        }

    }

    @Override
    public void onDestroy() {
        // Cleared before the base onDestroy. Any running timer keeps ticking, but its callbacks
        // then leave tvCode alone.
        pageAlive = false;
        super.onDestroy();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_reg_mobile;
    }

    @Override
    protected int getTitleResId() {
        return R.string.input_mobile;

    }
}
