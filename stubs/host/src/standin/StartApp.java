/*
 * Port 0 lets the system choose a free port, which is written into the taxiproxi.host and
 * taxiproxi.places properties before the first activity starts; if no next activity starts within
 * 15 seconds, the run ends without a picture.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.valdaria.taxiproxi.ui.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's host here: Robolectric stands in for an Android device. Starts the stand-in web service,
 * launches SplashActivity, lets the main looper run until the app routes to its next screen, then prints
 * that screen and saves a picture of it to target/screenshots/start.png.
 * Run with: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AndroidKeyStore.install();
        WebService webService = WebService.start(0);
        System.setProperty("taxiproxi.host", "http://127.0.0.1:" + webService.port() + "/apinew");
        System.setProperty("taxiproxi.places", "http://127.0.0.1:" + webService.port() + "/maps/api/place");
        System.out.println("stand-in web service on 127.0.0.1:" + webService.port());

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("started " + splash.getClass().getSimpleName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = null;
        for (long end = System.currentTimeMillis() + 15000; next == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
            Thread.sleep(20);
        }
        if (next == null) {
            System.out.println("the app stayed on " + splash.getClass().getSimpleName());
            webService.stop();
            return;
        }
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("screen reached: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());

        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screenshots/start.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png.getAbsolutePath());
        webService.stop();
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            EditText edit = (EditText) view;
            System.out.println("  field: " + (edit.getText().length() > 0 ? edit.getText() : "[" + edit.getHint() + "]"));
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
