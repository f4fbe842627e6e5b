/*
 * Stand-in for the device that hosts the app: the README's start command runs this.
 * It starts the server stand-in (stubs/server), then launches the app's launcher activity AppStart under Robolectric,
 * lets the splash hand over to the screen it opens, saves a screenshot of that screen (target/start-screen.png)
 * and prints the texts that it shows.
 */
package parkhost;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privinor.park.AppStart;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import parkserver.ParkServer;

import static org.robolectric.Shadows.shadowOf;

public class ParkHost {

    public static void main(String[] args) {
        System.setProperty("java.vm.name", "Dalvik");   // as on the device: Retrofit answers on the main thread
        ParkServer server = ParkServer.start();
        Result result = JUnitCore.runClasses(Device.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Device {
        @Test
        public void start() throws Exception {
            AppStart splash = Robolectric.buildActivity(AppStart.class).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            Intent next = shadowOf(splash).getNextStartedActivity();
            ActivityController<?> screen = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(android.app.Activity.class), next).setup();
            for (int i = 0; i < 30; i++) {   // let the server's answers arrive
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            View root = screen.get().getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen: " + screen.get().getClass().getName() + " (screenshot: target/start-screen.png)");
            printTexts(root);
        }

        private static void printTexts(View view) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("  " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    printTexts(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
