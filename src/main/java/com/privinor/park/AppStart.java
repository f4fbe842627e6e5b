/*
 * Splash activity that shows the start layout and has AppConfig record the screen size on first
 * launch. After 1100 ms it opens MainActivity and finishes itself, so Back does not return to it.
 */
package com.privinor.park;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.privinor.park.main.MainActivity;

public class AppStart extends Activity {

    private void openMainActivity() {
        startActivity(new Intent(AppStart.this, MainActivity.class));
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.app_start);
            // initScreenSize casts the stored context to Activity, which works only if no earlier
            // getInstance call stored a different context.
            AppConfig.getInstance(this).initScreenSize();
            findViewById(R.id.app_start_view).postDelayed(new Runnable() {
                @Override
                public void run() {
                    openMainActivity();
                }
            }, 1100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
