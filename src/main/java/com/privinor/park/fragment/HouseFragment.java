/*
 * Shows and edits the signed-in user's profile and house. It fills the views from the default
 * shared preferences, loads the zone list from the server into spZone, and sends each change to
 * user/modify, saving the accepted value back into local state. Picking a zone opens
 * HouseFirstFragment, whose result (request 1) posts the house and zone, while name, relationship
 * and nick come back from EditFragment under requests 3 to 5. AppContext.status drives the screen:
 * at 0 the fields are editable and a button submits the profile for certification, while any other
 * status locks the spinners and the house, name and relationship taps. zoneIds, zoneNames and
 * selectedZoneIndex are shared by the spinner listener, the house tap and the house result, so the
 * zone list must load before a house can be chosen.
 */
package com.privinor.park.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import butterknife.BindView;
import butterknife.OnClick;

import com.privinor.park.AppConfig;
import com.privinor.park.AppContext;
import com.privinor.park.R;
import com.privinor.park.api.ApiRequests;
import com.privinor.park.base.ParkApplication;
import com.privinor.park.base.fragments.AvatarPickFragment;
import com.privinor.park.bean.CODE;
import com.privinor.park.callback.MessageCallback;
import com.privinor.park.util.StringCallback;
import com.privinor.park.util.CommonUtils;
import com.privinor.park.util.DateUtil;
import com.privinor.park.util.EventCenterUtil;
import com.privinor.park.util.GlideUtil;
import com.privinor.park.util.Logger;
import com.privinor.park.util.MapUtil;
import com.privinor.park.util.UserUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HouseFragment extends AvatarPickFragment {

    @BindView(R.id.ivAvatar)
    CircleImageView ivAvatar;
    @BindView(R.id.tv_house)
    TextView tvHouse;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_nick)
    TextView tvNick;
    @BindView(R.id.tv_house_code)
    TextView tvHouseCode;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.spSex)
    Spinner spSex;
    @BindView(R.id.spZone)
    Spinner spZone;
    @BindView(R.id.tvTip)
    TextView tvTip;
    @BindView(R.id.tvRelationship)
    TextView tvRelationship;

    /**
     * Zone ids parallel to zoneNames, with slot 0 holding id 0 for the placeholder entry, so a
     * list of 3 zones gives arrays of length 4. Null until loadZones succeeds.
     */
    private int[] zoneIds;
    private String userName, userNick;
    private String relationship;
    /**
     * House code shown and submitted; 0 means no house is chosen, which blocks the certification
     * submit.
     */
    private int houseCode;
    private int userType;
    private String[] zoneNames;
    /**
     * Spinner position of the chosen zone, indexing both zoneIds and zoneNames; it stays 0 until a
     * real zone is picked, because the placeholder position returns before it is stored.
     */
    private int selectedZoneIndex;
    /**
     * Set when the loaded list preselects a saved zone and cleared by that zone's first callback,
     * so the preselected zone does not open the house picker.
     */
    private boolean ignoreZoneSelection;
    /**
     * Spinner order maps to the stored sex value as position + 1, so index 0 is stored as 1 and
     * index 1 as 2.
     */
    private final String[] sexOptions = new String[]{"男", "女"};
    private static final String[] typeLabels = new String[]{"业主", "非业主"};

    @Override
    protected int getTitleResId() {
        return R.string.house;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_house;
    }

    /**
     * Fetches the zone list, rebuilds zoneIds and zoneNames with the placeholder at index 0,
     * replaces the one-entry adapter set up in initViews, and preselects the zone whose id equals
     * AppContext.zoneId. Any exception while parsing is only logged.
     */
    private void loadZones() {
        StringCallback callback = new StringCallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject obj;
                JSONArray items;
                JSONObject item;
                try {
                    // A refused or unreadable reply shows a toast and leaves zoneIds as it was;
                    // while it is null, a house tap calls loadZones again.
                    if (!CommonUtils.checkResponseToast(response, false)) {
                        ParkApplication.showShortToast("无法获取园区信息");
                        return;
                    }
                    obj = new JSONObject(response);
                    items = obj.optJSONArray("data");
                    int total = items.length();
                    zoneIds = new int[total + 1];
                    zoneNames = new String[total + 1];
                    zoneIds[0] = 0;
                    zoneNames[0] = "请选择";
                    // Stays 0 (the placeholder) when no listed id matches the saved zone; a match
                    // at list position 2 gives index 3.
                    int selectedIndex = 0;
                    for (int i = 0; i < total; i++) {
                        item = items.optJSONObject(i);
                        int id = item.optInt("id");
                        zoneIds[i + 1] = id;
                        zoneNames[i + 1] = item.optString("name");
                        if (id == AppContext.zoneId) {
                            selectedIndex = i + 1;
                        }
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, R.layout.spinnerlayout_right, zoneNames);
                    adapter.setDropDownViewResource(R.layout.sp_dropdown);
                    spZone.setAdapter(adapter);
                    spZone.setSelection(selectedIndex);
                    // Only a real preselected zone needs its first callback swallowed; with the
                    // placeholder, position 0 already returns early.
                    ignoreZoneSelection = selectedIndex > 0;

                    spZone.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                                   long id) {
                            if (position == 0) {
                                return;
                            }
                            // Recorded before the ignore check, so the preselected zone is still
                            // the one a later house tap uses.
                            selectedZoneIndex = position;
                            if (ignoreZoneSelection) {
                                ignoreZoneSelection = false;
                                return;
                            }
                            // Without a saved house, choosing another zone drops the house text
                            // and code, so submitting is blocked until a house is chosen in the
                            // new zone.
                            if (AppConfig.getHouseCode() == 0) {
                                tvHouse.setText("");
                                houseCode = 0;
                            }
                            openHouseFirst(zoneIds[selectedZoneIndex], zoneNames[selectedZoneIndex]);

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {

            }
        };
        String path = "zoneList?isYq=true";
        ApiRequests.fetchByPath(path)
                .enqueue(callback);
    }

    /**
     * Opens the house picker for one zone; its result comes back to onActivityResult as request 1
     * with houseCode and houseName extras.
     */
    private void openHouseFirst(int zoneId, String zoneName) {
        HouseFirstFragment houseFragment = new HouseFirstFragment();
        Bundle args = new Bundle();
        args.putInt("zoneId", zoneId);
        args.putString("zoneName", zoneName);
        replaceFragmentForResult(asFragment(), houseFragment, args, 1);
    }

    /**
     * Posts a profile change. A transport failure is reported through callback.onError(), and
     * success through onMessage. A reply whose code is not 1 shows the server message and is
     * reported through callback.onError() too.
     */
    private void modifyUser(Map<String, String> params, final boolean tip, final MessageCallback callback) {
        StringCallback cb = new StringCallback() {
            @Override
            public void onError() {
                if (callback != null) {
                    callback.onError();
                }
                ParkApplication.showShortToast("修改失败!");
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.optInt("code") != 1) {
                        ParkApplication.showShortToast(json.optString("message"));
                        if (callback != null) {
                            callback.onError();
                        }
                        return;
                    }
                    if (tip) {
                        ParkApplication.showShortToast("修改成功!");
                    }
                    if (callback != null) {
                        callback.onMessage(response);
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON is only logged; neither callback method runs.
                    e.printStackTrace();
                }
            }
        };
        ApiRequests.postToPath("user/modify", params)
                .enqueue(cb);
    }

    /**
     * Posts a new user type and stores it under the "type" key only after the server returns code
     * 1; unlike modifyUser, failures only show a toast.
     */
    private void updateUserType(final int type, final boolean tip) {
        StringCallback cb = new StringCallback() {
            @Override
            public void onError() {
                ParkApplication.showShortToast("修改失败!");
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.optInt("code") != 1) {
                        ParkApplication.showShortToast(json.optString("message"));
                        return;
                    }
                    if (tip) {
                        ParkApplication.showShortToast("修改成功!");
                    }
                    AppContext.saveInt("type", type);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        Map<String, String> params = new HashMap<>();
        MapUtil.put(params, "uid", AppContext.uid);
        MapUtil.put(params, "type", type);
        ApiRequests.postToPath("user/modify", params).enqueue(cb);
    }

    /**
     * Stores the status in AppContext.status and makes both spinners consume every touch, so their
     * lists can no longer be opened; the name, relationship and house taps are blocked separately
     * by the status checks in onViewClicked.
     */
    private void lockSpinners(int code) {
        AppContext.status = code;
        spZone.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        spSex.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
    }

    /**
     * Fills the views from the default preferences, sets up avatar upload handling, and then
     * chooses between the editable state (status 0) and the locked state.
     */
    @Override
    protected void initViews(View v) {
        super.initViews(v);
        // Avatar upload result. A blank response is treated as a failure by routing it to onError.
        uploadListener = new MessageCallback() {
            @Override
            public void onError() {
                loadingDialog.showMessage("头像修改失败，请重试");
            }

            @Override
            public void onMessage(String response) {
                if (!DateUtil.isBlank(response)) {
                    //刷新头像
                    final String avatar = DateUtil.formatWithTemplate(response + "?v=" + System
                            .currentTimeMillis());
                    // avatar is built from the upload URL with a timestamp query appended, making
                    // each new URL distinct so the image loader does not serve a cached copy of
                    // the previous picture.
                    Logger.error("avatar=" + avatar);
                    // Kept so a failed save can put the previous picture back in ivAvatar.
                    final String oldAvatar = AppConfig.getUserAvatar();

                    StringCallback cb = new StringCallback() {
                        @Override
                        public void onSuccess(String response) {
                            // The local avatar is saved only after the server accepts the new URL.
                            AppConfig.saveAvatar(avatar);
                            GlideUtil.loadImageUrl(activity, ivAvatar, avatar);
                            loadingDialog.dismiss();
                            ParkApplication.showShortToast("头像修改成功");
                        }

                        @Override
                        public void onError() {
                            loadingDialog.showMessage("头像修改失败，请重试");
                            GlideUtil.loadImageUrl(activity, ivAvatar, oldAvatar);
                        }
                    };
                    ApiRequests.modifyAvatar(response)
                            .enqueue(cb);
                } else {
                    onError();
                }
            }
        };

        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPictureChooser("修改头像");
            }
        });

        SharedPreferences pres = ParkApplication.getDefaultPrefs();
        String avatar = pres.getString("user_avatar", "");
        // With no stored avatar the bundled default head image is shown.
        if (DateUtil.isBlank(avatar)) {
            GlideUtil.loadImageRes(activity, ivAvatar, R.mipmap.head);
        } else {
            GlideUtil.loadImageUrl(activity, ivAvatar, avatar);
        }

        String zoneName = pres.getString("zone_name", "");
        houseCode = pres.getInt("house_code", 0);
        userName = pres.getString("name", "");
        tvName.setText(userName);
        userNick = pres.getString("nick", "");
        tvNick.setText(userNick);
        relationship = pres.getString("relationship", "");
        tvRelationship.setText(relationship);
        tvPhone.setText(pres.getString("mobile", ""));
        tvHouse.setText(pres.getString("houseCodeName", ""));
        // Shows "0" when no house is stored.
        tvHouseCode.setText(houseCode + "");

        // 忽略园区列表加载后的首次选中回调
        ignoreZoneSelection = true;
        // Until loadZones replaces it, the zone spinner holds only the saved zone name, which is
        // all a locked profile ever shows, since zones load only at status 0.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, R.layout.spinnerlayout_right, new
                String[]{zoneName});
        adapter.setDropDownViewResource(R.layout.sp_dropdown);
        spZone.setAdapter(adapter);
        ArrayAdapter<String> sexAdapter = new ArrayAdapter<>(activity, R.layout.spinnerlayout_right, sexOptions);
        sexAdapter.setDropDownViewResource(R.layout.sp_dropdown);
        spSex.setAdapter(sexAdapter);
        // Stored values are 1 or 2 (position + 1); 1 selects index 0 and any other value index 1,
        // with 1 as the default when nothing is stored.
        int sex = pres.getInt("sex", 1);

        if (sex == 1) {
            spSex.setSelection(0, true);
        } else {
            spSex.setSelection(1, true);
        }
        userType = pres.getInt("type", 1);

        // Status 0 is the editable state; any other value locks the screen, and 1 also shows the
        // waiting tip and a right button with no click action.
        int status = AppContext.status;
        if (status == 0) {
            setRightButton("提交认证", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the name and house are checked before submitting; relationship and nick
                    // may be empty.
                    if (tvName.getText().toString().equals("")) {
                        ParkApplication.showShortToast("请填写真实姓名~");
                        return;
                    }

                    if (houseCode == 0) {
                        ParkApplication.showShortToast("请选择园区和房号~");
                        return;
                    }
                    StringCallback cb = new StringCallback() {
                        @Override
                        public void onSuccess(String response) {
                            // A refused request shows the server's message and leaves the
                            // profile open.
                            if (!CommonUtils.checkResponse(response)) {
                                return;
                            }
                            tvTip.setVisibility(View.VISIBLE);
                            // On acceptance the screen switches to status 1 at once: spinners
                            // locked, tip shown, button replaced by a label, and the status saved
                            // so the next open starts locked.
                            lockSpinners(1);
                            ParkApplication.showShortToast("提交成功，请耐心等待");
                            setRightButton("认证中", null);
                            AppContext.saveInt("status", 1);
                        }

                        @Override
                        public void onError() {

                        }
                    };
                    ApiRequests.fetchByPath("user/initCastatus?uid=" + AppContext.uid)
                            .enqueue(cb);
                }
            });
            // Zones are loaded only in the editable state.
            loadZones();
            spSex.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long
                        id) {
                    // Each sex selection is posted right away; the local value changes only after
                    // the server returns code 1.
                    Map<String, String> params = new ArrayMap<>();
                    params.put("uid", String.valueOf(AppContext.uid));
                    // Position 0 is sent as 1 and position 1 as 2.
                    params.put("sex", String.valueOf(position + 1));
                    modifyUser(params, true, new MessageCallback() {
                        @Override
                        public void onMessage(String response) {
                            AppContext.saveInt("sex", position + 1);
                        }

                        @Override
                        public void onError() {

                        }
                    });
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } else {
            // Status 1 then shows the tip and label; any other non-zero status leaves the tip
            // hidden.
            lockSpinners(status);
            tvTip.setVisibility(View.GONE);
            if (AppContext.status == 1) {
                setRightButton("认证中", null);
                tvTip.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);
        // Cancelled results and results without extras change nothing.
        if (result != Activity.RESULT_OK || data == null) {
            return;
        }
        Bundle extras = data.getExtras();
        if (extras == null) {
            return;
        }
        String value;
        // Request codes match onViewClicked and openHouseFirst: 1 is the house, 3 the name, 4 the
        // relationship and 5 the nick.
        switch (request) {
            case 1:
                // Set before the server confirms. The onError failure path (also taken when the
                // server refuses the house) resets it to 0 so certification stays blocked.
                houseCode = extras.getInt("houseCode");
                MessageCallback callback = new MessageCallback() {
                    @Override
                    public void onError() {
                        houseCode = 0;
                    }

                    @Override
                    public void onMessage(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (obj.optInt("code") != 1) {
                                ParkApplication.showShortToast(obj.optString("message"));
                                return;
                            }
                            // The shown and stored house name change only after the server
                            // accepts; the house code itself is stored through saveZone together
                            // with the zone name and address.
                            tvHouse.setText(extras.getString("houseName"));
                            AppContext.saveString("houseCodeName", extras.getString("houseName"));
                            String houseAddress = obj.optJSONObject("data").optString("address");
                            // selectedZoneIndex is read when the reply arrives, giving the zone
                            // selected at that moment.
                            AppContext.zoneId = zoneIds[selectedZoneIndex];
                            AppConfig.saveZone(zoneNames[selectedZoneIndex], houseAddress, houseCode);
                            UserUtils.sendEvent(houseAddress);
                            ParkApplication.showShortToast("房号选择成功");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                };

                Map<String, String> params = new HashMap<>();
                MapUtil.put(params, "house_code", houseCode);
                // zone_id comes from the current spinner selection, so a house chosen with zone
                // index 2 selected is posted with zoneIds[2].
                MapUtil.put(params, "zone_id", zoneIds[selectedZoneIndex]);
                MapUtil.put(params, "uid", AppContext.uid);
                // tip is false, so the only success toast is the one shown after the house is
                // saved.
                modifyUser(params, false, callback);
                break;
            case 3:
                // Name, relationship and nick are saved locally and shown without a server call.
                value = extras.getString("value");
                userName = value;
                AppContext.saveString("name", value);
                tvName.setText(value);
                break;
            case 4:
                value = extras.getString("value");
                relationship = value;
                AppContext.saveString("relationship", value);
                tvRelationship.setText(value);
                break;
            case 5:
                value = extras.getString("value");
                userNick = value;
                AppContext.saveString("nick", value);
                tvNick.setText(value);
                break;
            default:
                break;
        }
    }

    /**
     * Announces MINE_RESUME through the event center whenever this screen is destroyed, before the
     * base teardown runs.
     */
    @Override
    public void onDestroy() {
        EventCenterUtil.postEvent(CODE.MINE_RESUME);
        super.onDestroy();
    }

    /**
     * Each editor opens with the current value and returns through onActivityResult under the
     * matching request code.
     */
    @OnClick({R.id.lHouse, R.id.tvRelationship, R.id.tv_name, R.id.tv_nick})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.lHouse:
                // Only the editable state (status 0) allows changing the house.
                if (AppContext.status != 0) {
                    return;
                }
                try {
                    // A null zoneIds means the zone list has not loaded, so the tap retries the
                    // load instead of opening the picker.
                    if (zoneIds == null) {
                        loadZones();
                    } else {
                        // Index 0 is the placeholder with id 0, so the picker needs a real zone
                        // first.
                        if (zoneIds[selectedZoneIndex] == 0) {
                            ParkApplication.showShortToast("请先选择园区");
                            return;
                        }
                        openHouseFirst(zoneIds[selectedZoneIndex], zoneNames[selectedZoneIndex]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.tvRelationship:
                if (AppContext.status != 0) {
                    return;
                }
                EditFragment relationFragment = new EditFragment();
                Bundle relationArgs = new Bundle();
                relationArgs.putString("type", "relationship");
                relationArgs.putString("value", relationship);
                replaceFragmentForResult(asFragment(), relationFragment, relationArgs, 4);
                break;
            case R.id.tv_name:
                if (AppContext.status != 0) {
                    return;
                }
                EditFragment nameFragment = new EditFragment();
                Bundle nameArgs = new Bundle();
                nameArgs.putString("type", "name");
                nameArgs.putString("value", userName);
                replaceFragmentForResult(asFragment(), nameFragment, nameArgs, 3);
                break;
            case R.id.tv_nick:
                // The nick has no status check and stays editable after certification is
                // submitted.
                EditFragment nickFragment = new EditFragment();
                Bundle nickArgs = new Bundle();
                nickArgs.putString("type", "nick");
                nickArgs.putString("value", userNick);
                replaceFragmentForResult(asFragment(), nickFragment, nickArgs, 5);
                break;
        }
    }
}
