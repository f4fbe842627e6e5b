package com.privinor.park.widget;

import android.app.Activity;
import android.app.ProgressDialog;

import com.privinor.park.ExecutorHelper;

/**
 * Progress dialog that appears only if it is still wanted after a delay, so short operations
 * finish without it flashing up.
 */
public class DelayedProgressDialog extends ProgressDialog {
    private volatile boolean shouldShow = true;
    private Activity activity;


    public DelayedProgressDialog(Activity context) {
        super(context);
        activity = context;
        showMessage("请稍后...");
        // This must follow showMessage, which turns outside-tap cancelling back on. Any later
        // showMessage call makes the dialog cancelable by outside tap again.
        setCanceledOnTouchOutside(false);
    }


    public void showMessage(String message) {
        super.setMessage(message);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void dismiss() {
        // The flag is cleared before dismissing so that a pending delayed show is dropped. A
        // dismissed dialog can be shown again by the next show.
        shouldShow = false;
        if (this.isShowing()) {
            super.dismiss();
        }
    }

    /**
     * 延迟delayMillis毫秒后显示
     *
     * @param delayMillis 延迟毫秒数
     */
    public void showAfterDelay(final int delayMillis) {
        shouldShow = true;

        ExecutorHelper.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(delayMillis);
                    // Read on the worker thread after the sleep, so a dismiss during the delay
                    // cancels the show.
                    if (shouldShow) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // A finishing activity cannot host the window, so the show is
                                    // skipped; so is a show dismissed since the worker's check.
                                    if (shouldShow && !activity.isFinishing()) {
                                        DelayedProgressDialog.super.show();
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void show() {

        // Every show goes through a one-second delay.
        showAfterDelay(1000);
    }
}
