/*
 * Shows the result screen after a password is set or an account is registered, choosing the title
 * and tip text from the "type" argument and showing the phone number in a different colour. The
 * mobile and pwd arguments are kept for the login button, which passes them with the switcher to
 * UserUtils.login.
 */
package com.privinor.park.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.privinor.park.R;
import com.privinor.park.base.fragments.BaseTitleFragment;
import com.privinor.park.util.CommonUtils;
import com.privinor.park.util.UserUtils;

public class RegSuccessFragment extends BaseTitleFragment {

    @BindView(R.id.tv_msg)
    TextView tvMsg;

    @BindView(R.id.tv_tip)
    TextView tvTip;

    @BindView(R.id.btn_login)
    Button btnLogin;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_reg_success;
    }

    @Override
    protected int getTitleResId() {
        return 0;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        Bundle bundle = getArgs();

        // Type 0 is the password-set case and the only one that also fills tvMsg. Types 1 and 2
        // are both registration cases and differ only in how the tip ends. Any other value matches
        // no case and leaves the layout's own texts, and a missing key reads as 0.
        int type = bundle.getInt("type", 0);
        // Declared final because the click listener below captures them.
        final String mobile = bundle.getString("mobile");
        final String pwd = bundle.getString("pwd");

        // Both colours are resolved to int values and placed directly in the font color
        // attributes, so Html.fromHtml renders the number in yellow between two gray runs.
        int yellow = CommonUtils.getColor(getContext(), R.color.yellow);
        int gray = CommonUtils.getColor(getContext(), R.color.infoTextColor);

        switch (type) {
            case 0:
                setTitle("密码设置成功");
                tvMsg.setText("设置成功");
                tvTip.setText(Html.fromHtml("<font color='" + gray + "'>　　星河社区帐号为</font><font color='" + yellow + "'>+86-" + mobile + "</font><font color='" + gray + "'>密码设置成功！</font>"));
                break;
            case 1:
                setTitle("注册成功");
                tvTip.setText(Html.fromHtml("<font color='" + gray + "'>　　星河社区帐号为</font><font color='" + yellow + "'>+86-" + mobile + "</font><font color='" + gray + "'>注册成功！您的身份信息，工作人员将在24小时内核实资料并认证通过。</font>"));
                break;
            case 2:
                setTitle("注册成功");
                tvTip.setText(Html.fromHtml("<font color='" + gray + "'>　　星河社区帐号为</font><font color='" + yellow + "'>+86-" + mobile + "</font><font color='" + gray + "'>注册成功！您的身份信息，已认证通过。</font>"));
                break;
        }

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserUtils.login(getSwitcher(), mobile, pwd);
            }
        });

    }
}
