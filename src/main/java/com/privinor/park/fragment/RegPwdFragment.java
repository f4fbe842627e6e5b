/*
 * Password step shared by registration and password reset, with the flow chosen by the type
 * argument. Both fields share one watcher, which hides the mismatch tip on any edit and styles the
 * button once both fields are non-empty. On click the input is checked in order. The forgot flow
 * then sends a reset request, while registration passes the mobile and password on to
 * RegMsgFirstFragment.
 */
package com.privinor.park.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.privinor.park.R;
import com.privinor.park.base.fragments.BaseTitleFragment;
import com.privinor.park.base.ParkApplication;
import com.privinor.park.api.ApiRequests;
import com.privinor.park.util.CommonUtils;
import com.privinor.park.util.DateUtil;
import com.privinor.park.util.MapUtil;
import com.privinor.park.util.StringCallback;

import java.util.HashMap;

/**
 * 填写和设置密码
 */
public class RegPwdFragment extends BaseTitleFragment {
	private String mobile;

	@BindView(R.id.et_pwd)
	EditText etPwd;
	@BindView(R.id.et_repeat)
	EditText etRepeat;
	@BindView(R.id.tv_tip)
	TextView tvTip;
	@BindView(R.id.btn_reg)
	Button btnReg;

	private String code = "";
	private boolean nextEnabled = false;
	/**
	 * True while the mismatch tip is visible, so the watcher hides it only once.
	 */
	private boolean tipShown = false;

	@Override
	protected int getContentLayoutId() {
		return R.layout.fragment_reg_pwd;
	}

	@Override
	protected int getTitleResId() {
		// No resource title; initViews sets the text instead, depending on the flow.
		return 0;
	}

	TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// Runs before every change in either field, so the tip disappears as soon as the user
			// edits after a mismatch.
			if (tipShown){
				tvTip.setVisibility(View.GONE);
				tipShown = false;
			}
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String pwd = etPwd.getText().toString();
			String repeat = etRepeat.getText().toString();

			if (!nextEnabled) {
				if (pwd.length() > 0 && repeat.length() > 0) {
					btnReg.setBackgroundResource(R.drawable.btn_submit);
					nextEnabled = true;
				}
			} else{
				if (pwd.length() == 0 || repeat.length()==0){
					//失效
					btnReg.setBackgroundResource(R.drawable.btn_submit_enable);
					nextEnabled = false;
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	@Override
	protected void initViews(View rootView) {
		super.initViews(rootView);
		Bundle bundle = getArgs();
		// A missing type defaults to the registration flow.
		int type = bundle.getInt("type", RegMobileFragment.TYPE_REGISTER);

		if (type==RegMobileFragment.TYPE_FORGET){
			setTitle("设置密码");
		} else{
			setTitle("填写密码");
		}
		
		mobile = bundle.getString("mobile");
		code = bundle.getString("code");

		etPwd.addTextChangedListener(textWatcher);
		etRepeat.addTextChangedListener(textWatcher);
		etPwd.requestFocus();

		btnReg.setOnClickListener(new View.OnClickListener() {
			@Override			
			public void onClick(View v) {
				final String pwd = etPwd.getText().toString();
				String repeat = etRepeat.getText().toString();
				// Checks run in this order so the first problem found gets the toast and the
				// focus; the minimum of 6 applies only to the first field, since the second must
				// equal it.
				if (DateUtil.isBlank(pwd)){
					ParkApplication.showShortToast("请输入新密码~");
					etPwd.requestFocus();
					return;
				}
				if (pwd.length()<6){
					ParkApplication.showShortToast("密码不能小于6位~");
					etPwd.requestFocus();
					return;
				}
				if (DateUtil.isBlank(repeat)){
					ParkApplication.showShortToast("请再次输入密码~");
					etRepeat.requestFocus();
					return;
				}
				
				// A mismatch shows the inline tip instead of a toast.
				if (!pwd.equals(repeat)) {
					tvTip.setVisibility(View.VISIBLE);
					tipShown = true;
					etRepeat.requestFocus();
					return;
				}

				if (type==RegMobileFragment.TYPE_FORGET){
					//重置密码
					HashMap<String, String> params = new HashMap<>();
					MapUtil.putString(params, "mobile", mobile);
					MapUtil.putString(params, "pwd", pwd);

					StringCallback callback = new StringCallback() {
						@Override
						public void onSuccess(String result) {
							try {
								boolean success = CommonUtils.checkResponse(result);
								if (success){
									Bundle bundle = new Bundle();
									bundle.putString("mobile", mobile);
									bundle.putString("pwd", pwd);
									// A reset always passes type 0, whereas the registration path
									// passes the server's ca_status.
									bundle.putInt("type", 0);

									showFragment(new RegSuccessFragment(), bundle);
								} else {
									//回退手机号注册
									removeFragment(new RegMobileFragment());
								}
							} catch (Exception e){
								// Both a failed response and a parse exception go back to the
								// mobile step.
								removeFragment(new RegMobileFragment());
							}



						}

						@Override
						public void onError() {

						}
					};

					ApiRequests.resetPassword(params).enqueue(callback);
				} else {//注册第一步
					Bundle bundle = new Bundle();
					bundle.putString("mobile", mobile);
					bundle.putString("pwd", pwd);
					// Only the mobile and password go forward here; later steps collect the rest
					// of the profile.
					addFragmentWithBundle(new RegMsgFirstFragment(), bundle);
				}
			}
		});


	}


}
