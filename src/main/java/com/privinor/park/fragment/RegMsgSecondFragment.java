/*
 * Second registration step: the user picks a city, then a zone in that city, then a house through
 * HouseFirstFragment, and an owner status. The fragment then submits these choices together with
 * the profile fields carried in its arguments. The city and zone spinners are filled from server
 * lists, each with a placeholder at index 0. Selecting a city loads its zones, and selecting a
 * zone clears the house and opens the house picker, whose result comes back through
 * onActivityResult with request code 1. cityChosen, zoneChosen and houseCode feed
 * updateNextButton, which only restyles the button; the click handler repeats the checks before
 * calling register.
 */
package com.privinor.park.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;

import com.privinor.park.R;
import com.privinor.park.api.ApiRequests;
import com.privinor.park.base.ParkApplication;
import com.privinor.park.base.fragments.BaseTitleFragment;
import com.privinor.park.util.AppInfo;
import com.privinor.park.util.CommonUtils;
import com.privinor.park.util.MapUtil;
import com.privinor.park.util.StringCallback;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegMsgSecondFragment extends BaseTitleFragment {

	@BindView(R.id.sp_city)
	Spinner spCity;
	@BindView(R.id.sp_zone)
	Spinner spZone;
	@BindView(R.id.tv_house)
	TextView tvHouse;
	@BindView(R.id.sp_yezhu)
	Spinner spYezhu;
	@BindView(R.id.et_guanxi)
	EditText etGuanxi;
	@BindView(R.id.l_guanxi)
	LinearLayout lGuanxi;
	@BindView(R.id.tv_left_mobile)
	TextView tvLeftMobile;
	@BindView(R.id.l_enter)
	LinearLayout lEnter;
	@BindView(R.id.btn_next)
	Button btnNext;

	private String zoneName;
	/**
	 * Code of the picked house; 0 means none, and it is reset to 0 whenever the zone selection
	 * changes.
	 */
	private int houseCode;
	/**
	 * Zone ids parallel to zoneNames, with 0 at index 0 for the placeholder, so a spinner position
	 * maps straight to an id.
	 */
	private int[] zoneIds;
	/**
	 * Starts with only the placeholder; a length of 1 is how the touch listener tells that the
	 * list has not loaded yet.
	 */
	private String[] cityNames = {"城市"};
	private String[] zoneNames = {"园区"};
	private int zoneId = 0;//注册用户, 第一步必须选园区
	/**
	 * The selected position here becomes the registration type on submit: 1 and 2 map to the two
	 * choices, and 0 is the prompt.
	 */
	private String[] yezhuOptions = {"业主/非业主", "业主", "非业主"};

	/**
	 * Records which background the submit button has, so updateNextButton only swaps it when the
	 * state changes.
	 */
	private boolean nextEnabled = false;
	private boolean cityChosen = false;
	private boolean zoneChosen = false;
	private int type = 1;


	/**
	 * 加载城市列表
	 */
	private void loadCityList() {
		StringCallback callback = new StringCallback() {
			@Override
			public void onSuccess(String result) {
				try {
					boolean success = CommonUtils.checkResponseToast(result, false);
					if (success) {
						// A response without a data array makes length() throw; the exception is
						// only printed, so the spinner keeps its previous list.
						JSONArray jsonArray = new JSONObject(result).optJSONArray("data");
						int count = jsonArray.length();
						// One extra slot keeps the placeholder at index 0; for three cities the
						// array becomes the placeholder followed by those three names.
						cityNames = new String[count + 1];
						cityNames[0] = "城市";
						for (int i = 0; i < count; i++) {
							JSONObject jsonObject = jsonArray.optJSONObject(i);
							cityNames[i + 1] = jsonObject.optString("city");
						}
						ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinnerlayout, cityNames);
						adapter.setDropDownViewResource(R.layout.sp_dropdown);
						spCity.setAdapter(adapter);
					} else {
						ParkApplication.showShortToast("无法获取城市信息");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError() {

			}
		};
		ApiRequests.fetchByPath("cityList?isYq=1").enqueue(callback);
	}

	/**
	 * 加载园区列表
	 */
	private void loadZoneList(String city) {
		StringCallback callback = new StringCallback() {
			@Override
			public void onSuccess(String result) {
				try {
					boolean success = CommonUtils.checkResponseToast(result, false);
					if (success) {
						JSONArray jsonArray = new JSONObject(result).optJSONArray("data");
						int count = jsonArray.length();
						// Example: data with ids 7 and 9 gives zoneIds {0, 7, 9}, so choosing
						// spinner position 2 later yields zoneId 9.
						zoneIds = new int[count + 1];
						zoneNames = new String[count + 1];
						zoneIds[0] = 0;
						zoneNames[0] = "园区";

						for (int i = 0; i < count; i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							zoneIds[i + 1] = jsonObject.optInt("id");
							zoneNames[i + 1] = jsonObject.optString("name");
						}
						ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinnerlayout, zoneNames);
						adapter.setDropDownViewResource(R.layout.sp_dropdown);
						spZone.setAdapter(adapter);
						// Opens the zone dropdown right away so the user can pick a zone straight
						// after choosing a city.
						spZone.performClick();
					} else {
						ParkApplication.showShortToast("无法获取园区信息");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError() {
			}
		};
		// The city name comes from the selected spinner item and is appended to the query as it
		// is.
		ApiRequests.fetchByPath("zoneList?isYq=1&city=" + city).enqueue(callback);
	}

	/**
	 * Each branch needs a change of state: the enabled style is set only once city, zone and house
	 * are all present, and the disabled style only when any of them goes missing.
	 */
	private void updateNextButton(){
		if (!nextEnabled){
			if (cityChosen && zoneChosen && houseCode!=0){
				//可以点下一步了
				btnNext.setBackgroundResource(R.drawable.btn_submit);
				nextEnabled = true;
			}
		} else {
			if (!cityChosen || !zoneChosen || houseCode==0){
				btnNext.setBackgroundResource(R.drawable.btn_submit_enable);
				nextEnabled = false;
			}
		}
	}

	/**
	 * Typing in the relationship field only re-evaluates the button with the same three
	 * conditions.
	 */
	TextWatcher guanxiWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			updateNextButton();
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	@Override
	protected int getContentLayoutId() {
		return R.layout.fragment_reg_msgsecond;
	}

	@Override
	protected int getTitleResId() {
		return R.string.user_house;
	}

	@Override
	protected void initViews(View rootView) {
		super.initViews(rootView);

		// avtar falls back to an empty string and sex to 1; the other values are null if the
		// caller left them out, and all are captured for the submit request.
		String avtar = arguments.getString("avtar", "");
		String mobile = arguments.getString("mobile");
		String pwd = arguments.getString("pwd");
		String name = arguments.getString("name");
		String nick = arguments.getString("nick");
		int sex = arguments.getInt("sex", 1);

		etGuanxi.addTextChangedListener(guanxiWatcher);

		tvHouse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a zone there is no house list to show, so the picker is not opened.
				if (zoneId==0){
					ParkApplication.showShortToast("请先选择园区~");
					return;
				}
				Bundle bundle = new Bundle();
				bundle.putInt("zoneId", zoneId);
				bundle.putString("zoneName", zoneName);
				// Request code 1 is the one onActivityResult handles to receive the chosen house.
				replaceFragmentForResult(asFragment(), new HouseFirstFragment(), bundle, 1);
			}
		});

		ArrayAdapter<String> adpCity = new ArrayAdapter<>(getContext(), R.layout.spinnerlayout, cityNames);
		adpCity.setDropDownViewResource(R.layout.sp_dropdown);
		spCity.setAdapter(adpCity);
		spCity.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consuming the touch while only the placeholder is present keeps an almost empty
				// dropdown from opening and retries the city load instead.
				if (cityNames.length == 1) {
					loadCityList();
					return true;
				}
				return false;
			}
		});

		loadCityList();

		spCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The placeholder counts as no city; the zone list is left as it was.
				if (position == 0) {
					cityChosen = false;
					updateNextButton();
				} else {
					cityChosen = true;
					updateNextButton();
					//读取对应的园区
					loadZoneList(spCity.getSelectedItem().toString());
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});


		ArrayAdapter<String> adpZone = new ArrayAdapter<>(getContext(), R.layout.spinnerlayout, zoneNames);
		adpZone.setDropDownViewResource(R.layout.sp_dropdown);
		spZone.setAdapter(adpZone);

		//未选城市时提示; 园区列表为空时重新加载
		spZone.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true blocks the dropdown in both the no-city and the not-yet-loaded
				// cases.
				if (spCity.getSelectedItemPosition() == 0) {
					ParkApplication.showShortToast("请先选择城市~");
					return true;
				} else {
					if (zoneNames.length == 1) {
						loadZoneList(spCity.getSelectedItem().toString());
						return true;
					}
					return false;
				}
			}
		});

		spZone.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				//改变园区就清除所有选择的房间信息
				tvHouse.setText("");
				// A house belongs to one zone, so clearing the code here makes updateNextButton
				// below show the disabled style.
				houseCode = 0;

				if (position == 0) {
					zoneChosen = false;
					zoneId = 0;
					updateNextButton();
				} else {
					zoneChosen = true;
					updateNextButton();
					// A position above 0 can only come from the adapter set by loadZoneList, which
					// also fills zoneIds, so the index is within range.
					zoneId = zoneIds[position];
					zoneName = (String) spZone.getSelectedItem();

					Bundle bundle = new Bundle();
					bundle.putInt("zoneId", zoneId);
					bundle.putString("zoneName", zoneName);
					// Picking a zone opens the house picker directly, with the same arguments as a
					// click on the house text.
					replaceFragmentForResult(asFragment(), new HouseFirstFragment(), bundle, 1);
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		//业主选择
		ArrayAdapter<String> adpYezhu = new ArrayAdapter<>(getContext(), R.layout.spinnerlayout, yezhuOptions);
		adpYezhu.setDropDownViewResource(R.layout.sp_dropdown);
		spYezhu.setAdapter(adpYezhu);

		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//提交注册
				int cityPos = spCity.getSelectedItemPosition();
				int zonePos = spZone.getSelectedItemPosition();

				// These checks repeat the button-state conditions because the button accepts
				// clicks even while styled as disabled.
				if (cityPos < 1) {
					ParkApplication.showShortToast("请选择城市~");
					return;
				}
				if (zonePos < 1) {
					ParkApplication.showShortToast("请选择园区~");
					return;
				}

				if (houseCode == 0) {
					ParkApplication.showShortToast("请选择房号~");
					return;
				}

				HashMap<String, String> params = new HashMap<>();
				params.put("name", name);
				params.put("nick", nick);
				params.put("pwd", pwd);
				params.put("avtar", avtar);
				params.put("sex", sex + "");
				params.put("mobile", mobile);

				// Position 1 is 业主 (type 1) and 2 is 非业主 (type 2); the placeholder counts as 业主.
				type = Math.max(spYezhu.getSelectedItemPosition(), 1);
				params.put("type", type+"");

				// With type 1 the relationship is fixed to "园区人员"; otherwise the typed one is sent.
				if (type==1){
					params.put("relationship", "园区人员");
				} else {
					params.put("relationship", etGuanxi.getText().toString());
				}

				params.put("zone_id", zoneId + "");

				MapUtil.putInt(params, "house_code", houseCode);
				params.put("device_type", "1");
				params.put("version", AppInfo.getVersionName());

				StringCallback callback = new StringCallback() {
					@Override
					public void onSuccess(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.optInt("code") == 1) {
								// This local type shadows the field and holds ca_status from the
								// response, which RegSuccessFragment receives as type.
								int type = jsonObject.optJSONObject("data").optInt("ca_status");
								Bundle bundle = new Bundle();
								bundle.putString("mobile", mobile);
								bundle.putString("pwd", pwd);
								bundle.putInt("type", type);

								showFragment(new RegSuccessFragment(), bundle);

							} else {
								// Any code other than 1 shows the server's message and keeps the
								// user on this step.
								ParkApplication.showShortToast(jsonObject.optString("message"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}


					}

					@Override
					public void onError() {

					}
				};

				ApiRequests.register(params).enqueue(callback);


			}
		});


	}


	/**
	 * 选择房子之后, 自动选中
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results or a missing intent leave the current house untouched.
		if (resultCode == Activity.RESULT_OK && data != null) {
			switch (requestCode) {
				case 1:
					Bundle bundle = data.getExtras();
					tvHouse.setText(bundle.getString("houseName"));
					// A missing houseCode reads as 0, which leaves the button disabled.
					houseCode = bundle.getInt("houseCode");
					updateNextButton();
					// If the owner status is still the prompt, its dropdown opens next.
					if (spYezhu.getSelectedItemPosition()==0){
						spYezhu.performClick();
					}
					break;
			}
		}
	}


}
