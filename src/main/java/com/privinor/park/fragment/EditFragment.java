/*
 * Single-line text editor screen. initViews reads a "type" key and an initial "value" from the
 * arguments, sets the title and hint for that type, and wires the keyboard Done action and the
 * right-hand "完成" button to the same branch on the target request code. For codes 3, 4 and 5,
 * submitText posts the text to "user/modify" with type as the form key, and returns only after the
 * response passes CommonUtils.checkResponse. Every other code returns at once. returnResult hands
 * the text to the target fragment's onActivityResult with RESULT_OK, pops this screen and hides
 * the keyboard.
 */
package com.privinor.park.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import butterknife.BindView;

import com.privinor.park.AppContext;
import com.privinor.park.R;
import com.privinor.park.api.ApiRequests;
import com.privinor.park.base.ParkApplication;
import com.privinor.park.base.fragments.BaseTitleFragment;
import com.privinor.park.util.CommonUtils;
import com.privinor.park.util.DateUtil;
import com.privinor.park.util.NavHelper;
import com.privinor.park.util.StringCallback;

import java.util.Map;

public class EditFragment extends BaseTitleFragment {
    @BindView(R.id.editText)
    EditText editText;

    /**
     * Copied from getTargetRequestCode in initViews; both action handlers branch on it to choose
     * between submitting and returning directly.
     */
    private int requestCode;
    /**
     * Set by the opener; it picks the title and hint and is also the form field name sent to
     * user/modify, so it has to match a field the server accepts.
     */
    private String type;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_edit;
    }

    private void submitText() {
        String value = editText.getText().toString();

        // Empty text and the literal 未知 are both rejected with a toast and no request;
        // whitespace-only text still passes this check.
        if (value.equals("") || value.equals("未知")) {
            ParkApplication.showShortToast("内容不能为空");
        } else {
            Map<String, String> form = new ArrayMap<>();
            // The form holds the user id plus one field named after type: type "nick" with text
            // "Tom" sends uid and nick=Tom.
            form.put("uid", String.valueOf(AppContext.uid));
            form.put(type, value);
            ApiRequests.postToPath("user/modify", form).enqueue(new StringCallback() {
                @Override
                public void onError() {
                    ParkApplication.showShortToast("修改失败!");
                }

                @Override
                public void onSuccess(String response) {
                    // If checkResponse rejects the response, nothing more happens here and the
                    // screen stays open.
                    if (CommonUtils.checkResponse(response)) {
                        returnResult(editText);
                    }
                }
            });
        }
    }

    /**
     * The View argument is used only to hide the keyboard; the returned text is read again from
     * editText. The opener must have set a target fragment.
     */
    private void returnResult(View v) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("value", editText.getText().toString());
        intent.putExtras(bundle);
        // The result is delivered directly to the target with its request code before this
        // fragment is popped.
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        activity.onBackPressed();
        NavHelper.hideKeyboard(getContext(), v);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // Any exception during setup is only printed, so the screen may be left only partly
        // configured.
        try {
            requestCode = getTargetRequestCode();
            Bundle bundle = getArgs();
            type = bundle.getString("type");
            if (type != null) {
                // A type not listed here keeps the default title and hint but is still used as the
                // form key.
                switch (type) {
                    case "name":
                        setTitle("真实姓名");
                        editText.setHint("");
                        break;
                    case "relationship":
                        setTitle("关系");
                        editText.setHint("例如：租户，儿子");
                        break;
                    case "location":
                        setTitle("发生地点");
                        editText.setHint("请输入地点");
                        break;
                    case "nick":
                        setTitle("昵称");
                        editText.setHint("请输入昵称");
                        break;
                    case "sign":
                        setTitle("个性签名");
                        editText.setHint("请输入个性签名");
                        break;
                }
            }
            // A missing value leaves the field empty, and the caret is moved to the end only when
            // a value exists.
            String value = bundle.getString("value");
            editText.setText(value);
            editText.requestFocus();
            if (value != null) {
                editText.setSelection(value.length());
            }
            editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                    // Only IME_ACTION_DONE is consumed; returning false for other actions leaves
                    // them to default handling.
                    if (id == EditorInfo.IME_ACTION_DONE) {
                        // These request codes save the value on the server before returning it
                        if (requestCode == 3 || requestCode == 4 || requestCode == 5) {
                            submitText();
                        } else {
                            returnResult(textView);
                        }
                        return true;
                    }
                    return false;
                }
            });
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Filters the whole current text rather than s, and writes back only when
                    // characters were removed; without the equality check, setText would fire
                    // onTextChanged again and loop.
                    String oldText = editText.getText().toString();
                    String newText = DateUtil.removeIllegalChars(oldText);
                    if (!oldText.equals(newText)) {
                        editText.setText(newText);
                    }
                    // The caret is always put at the end, so an edit in the middle moves the
                    // cursor to the end after each change.
                    editText.setSelection(editText.length());
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            NavHelper.showKeyboardDelayed(editText);
            setRightButton("完成", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same branch as the Done action, so the button and the keyboard behave
                    // identically.
                    if (requestCode == 3 || requestCode == 4 || requestCode == 5) {
                        submitText();
                    } else {
                        returnResult(v);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getTitleResId() {
        // Returns 0 so that no resource title is used; initViews sets the title from type instead.
        return 0;
    }

}
