/*
 * Builds a modal dialog that asks the user to accept the service agreement and the privacy policy.
 * Two bracketed titles in its text are clickable spans, and each opens its page in a web activity.
 * Agreeing stores false under AppConfig.IS_FIRST_YS and closes the dialog. Refusing finishes the
 * activity and ends the process. Callers construct it with the host activity and then call show.
 */
package com.privinor.park.widget;

import android.app.Dialog;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.privinor.park.AppConfig;
import com.privinor.park.AppContext;
import com.privinor.park.R;
import com.privinor.park.base.BaseFragmentActivity;
import com.privinor.park.util.AppInfo;
import com.privinor.park.util.NavHelper;

public class PrivacyDialog {
    private Dialog dialog;

    public PrivacyDialog(BaseFragmentActivity activity) {
        dialog = new Dialog(activity, R.style.mask_dialog);
        // Neither back nor an outside touch closes it, so the two buttons are the only way out.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        LinearLayout layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.dialog_ys, null);
        TextView tvText = layout.findViewById(R.id.tvText);

        String text = "我们非常重视您的个人信息和隐私保护。为了更好地保障您的个人权益，在使用我们的产品前，请您务必审慎阅读、充分理解《服务协议》和《隐私政策》各条款，我们会按照上述协议及政策收集、使用和共享您的个人信息。\n如您同意，请点击“同意”开始接受我们的服务。";

        SpannableString ss = new SpannableString(text);
        // The offsets 55 to 61 and 62 to 68 (end exclusive) cover exactly 《服务协议》 and 《隐私政策》, so
        // any edit to the text means recomputing them.
        ss.setSpan(new AgreementSpan(activity, 1), 55, 61, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new AgreementSpan(activity, 2), 62, 68, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvText.setText(ss);

        // Without LinkMovementMethod the spans get no clicks. The transparent highlight hides the
        // tap background.
        tvText.setMovementMethod(LinkMovementMethod.getInstance());
        tvText.setHighlightColor(Color.TRANSPARENT);

        layout.findViewById(R.id.win_sure).setOnClickListener(view -> {
            AppContext.saveBoolean(AppConfig.IS_FIRST_YS, false);
            dismiss();
        });

        // The activity is finished first, and then the whole process is terminated.
        layout.findViewById(R.id.win_cancle).setOnClickListener(view -> {
            activity.finish();
            System.exit(0);
        });

        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setContentView(layout, new LinearLayout.LayoutParams(AppInfo.dpToPx(270.0F), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    class AgreementSpan extends ClickableSpan {
        private BaseFragmentActivity activity;
        private int agreementType;

        AgreementSpan(BaseFragmentActivity context, int agreementType) {
            activity = context;
            this.agreementType = agreementType;
        }

        @Override
        public void onClick(@NonNull View widget) {
            // Type 1 opens the service agreement page; any other type opens the privacy policy
            // page.
            widget.setBackgroundColor(Color.TRANSPARENT);
            if (agreementType == 1)
                NavHelper.startWebActivity(activity, "服务协议", "http://img.provider.example/yhxy_park.htm");
            else
                NavHelper.startWebActivity(activity, "隐私政策", "http://img.provider.example/yszc_park.htm");
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            // After super applies the default link style, the text colour is replaced by a fixed
            // blue and the underline is removed.
            ds.setColor(Color.parseColor("#6AB1FE"));
            ds.setUnderlineText(false);
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void show() {
        dialog.show();
    }

}
