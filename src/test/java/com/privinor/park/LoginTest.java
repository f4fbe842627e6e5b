package com.privinor.park;

import android.widget.EditText;

import com.privinor.park.fragment.NormalActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTest {

    @Test
    public void loginSavesTheUserAndClosesTheScreen() {
        ActivityController<NormalActivity> controller = Robolectric.buildActivity(NormalActivity.class).setup();
        NormalActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.et_reg_mobile)).setText("13800000001");
        ((EditText) activity.findViewById(R.id.et_reg_pwd)).setText("123456");
        activity.findViewById(R.id.btn_login).performClick();
        waitFor(activity::isFinishing);
        assertEquals(1, AppContext.uid);
        assertTrue(AppContext.getInstance().isLoggedIn());
    }
}
