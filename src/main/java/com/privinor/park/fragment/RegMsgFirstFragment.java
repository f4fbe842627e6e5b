/*
 * Collects an avatar, real name, nickname and sex during registration. Before the nickname is
 * checked, the mobile and pwd from the arguments are held, and the check result decides whether
 * everything moves on to RegMsgSecondFragment. Avatar choosing and uploading belong to
 * AvatarPickFragment. This fragment supplies uploadListener, which stores the returned address and
 * shows the picked image. updateNextButton runs from the text watcher and the spinner selection
 * listener and only changes the next button's background. The click handler re-checks the name,
 * sex and upload state itself.
 */
package com.privinor.park.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatSpinner;

import butterknife.BindView;

import com.privinor.park.AppConfig;
import com.privinor.park.AppContext;
import com.privinor.park.R;
import com.privinor.park.api.ApiRequests;
import com.privinor.park.base.ParkApplication;
import com.privinor.park.base.fragments.AvatarPickFragment;
import com.privinor.park.bean.BaseEntity;
import com.privinor.park.image.ImageUtil;
import com.privinor.park.callback.MessageCallback;
import com.privinor.park.util.DateUtil;
import com.privinor.park.util.NavHelper;
import com.privinor.park.util.StringCallback;
import com.privinor.park.util.Logger;

public class RegMsgFirstFragment extends AvatarPickFragment {
    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.l_head)
    LinearLayout lHead;
    @BindView(R.id.et_reg_name)
    EditText etRegName;
    @BindView(R.id.et_reg_nick)
    EditText etRegNick;
    @BindView(R.id.sp_sex)
    AppCompatSpinner spSex;
    @BindView(R.id.btn_next)
    Button btnNext;

    /**
     * Holds the raw address returned by the upload, without the timestamp query, and stays empty
     * until an upload succeeds. It is forwarded under the key "avtar".
     */
    private String avatarUrl = "";
    /**
     * Position 0 is a placeholder, so a selected position of 0 means no sex is chosen. Positions 1
     * and 2 are forwarded as the sex value.
     */
    private final String[] sexOptions = {"性别", "男", "女"};

    /**
     * Mirrors the next button's current background, so the drawable is swapped only on a state
     * change.
     */
    private boolean formReady = false;
    private boolean avatarUploaded = false;
    /**
     * The next click is refused for the avatar only when this is true and no upload has succeeded.
     */
    private boolean avatarRequired = false;

    /**
     * Example: name "a", nick "b" and spinner position 1 set btn_submit and make formReady true.
     * Clearing the nick, or selecting position 0, restores btn_submit_enable.
     */
    private void updateNextButton() {
        String name = etRegName.getText().toString();
        String nick = etRegNick.getText().toString();

        if (!formReady) {
            if (name.length() > 0 && nick.length() > 0 && spSex.getSelectedItemPosition() > 0) {
                btnNext.setBackgroundResource(R.drawable.btn_submit);
                formReady = true;
            }
        } else {
            if (name.length() == 0 || nick.length() == 0 || (spSex.getSelectedItemPosition() == 0)) {
                btnNext.setBackgroundResource(R.drawable.btn_submit_enable);
                formReady = false;
            }
        }
    }

    TextWatcher formWatcher = new TextWatcher() {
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
    protected void initViews(View rootView) {
        super.initViews(rootView);
        Bundle bundle = getArgs();
        // Held as finals so the nickname-check callback can pass them on unchanged.
        final String mobile = bundle.getString("mobile");
        final String pwd = bundle.getString("pwd");

        lHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPictureChooser("设置头像");
            }
        });

        // Assigned to the base class's uploadListener field, so upload results from the base reach
        // these handlers.
        uploadListener = new MessageCallback() {
            @Override
            public void onError() {
                // Both avatar flags are reset, and the failure text is shown in the loading
                // dialog, which is not dismissed on this path.
                avatarUploaded = false;
                avatarRequired = false;
                loadingDialog.showMessage("图片上传失败，请稍后再试");
            }

            @Override
            public void onMessage(String message) {
                // A blank message is treated as a failed upload and routed to onError.
                if (!DateUtil.isBlank(message)) {
                    // The raw address is stored before the timestamp is appended. The saved
                    // version carries "?v=" plus the current time, so each successful upload saves
                    // a different string.
                    avatarUrl = message;
                    message = DateUtil.formatWithTemplate(message + "?v=" + System.currentTimeMillis());
                    Logger.error("avatar=" + message);
                    avatarUploaded = true;
                    AppConfig.saveAvatar(message);
                    // Shows the local file at avatarPath rather than downloading from the returned
                    // address.
                    ivAvatar.setImageBitmap(ImageUtil.loadBitmap(avatarPath));
                    loadingDialog.dismiss();
                } else {
                    onError();
                }
            }
        };

        //性别
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinnerlayout, sexOptions);
        adapter.setDropDownViewResource(R.layout.sp_dropdown);
        spSex.setAdapter(adapter);
        spSex.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false after hiding the keyboard lets the spinner still handle the
                // touch and open its list.
                NavHelper.hideKeyboard(activity, v);
                return false;
            }
        });
        spSex.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updateNextButton();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        etRegName.addTextChangedListener(formWatcher);
        etRegNick.addTextChangedListener(formWatcher);
        etRegName.requestFocus();

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String name = etRegName.getText().toString();
                final String nick = etRegNick.getText().toString();
                final int sex = spSex.getSelectedItemPosition();

                // Checks run in order: name, then sex, then an upload still in progress, then the
                // avatar rule. Only the first failing check shows its toast.
                if (DateUtil.isBlank(name)) {
                    ParkApplication.showShortToast("请输入真实姓名~");
                    etRegName.requestFocus();
                } else if (sex == 0) {
                    ParkApplication.showShortToast("请选择性别");
                } else if (uploading) {
                    ParkApplication.showShortToast("头像上传中...");
                } else if (avatarRequired && !avatarUploaded) {
                    ParkApplication.showShortToast("请设置头像");
                } else {
                    //昵称查重
                    ApiRequests.fetchByPath("nickCheck?nick=" + Uri.encode(nick)).enqueue(new StringCallback() {
                        @Override
                        public void onError() {
                            ParkApplication.showShortToast("请检查网络！");
                        }

                        @Override
                        public void onSuccess(String string) {
                            BaseEntity rep = AppContext.newGson().fromJson(string, BaseEntity.class);
                            // A code of 1 means the nickname was accepted and everything moves to
                            // the next step. Any other code refocuses the nickname field and shows
                            // the server's message.
                            if (rep.getCode() == 1) {
                                Bundle bundle2 = new Bundle();
                                // The key is spelled "avtar", and whatever reads this bundle must
                                // use the same spelling.
                                bundle2.putString("avtar", avatarUrl);
                                bundle2.putString("mobile", mobile);
                                bundle2.putString("pwd", pwd);
                                bundle2.putString("name", name);
                                bundle2.putString("nick", nick);
                                bundle2.putInt("sex", sex);
                                addFragmentWithBundle(new RegMsgSecondFragment(), bundle2);
                            } else {
                                etRegNick.requestFocus();
                                ParkApplication.showShortToast(rep.getMessage());
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_reg_msgfirst;
    }

    @Override
    protected int getTitleResId() {
        return R.string.user_msg;
    }

}
