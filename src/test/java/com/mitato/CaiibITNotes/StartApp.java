/*
 * Unlike the other classes, it does not extend AppTestBase and asserts nothing. It drives the
 * Robolectric controllers and the main looper itself, and reports only by printing and by writing
 * a PNG. NATIVE graphics mode is what lets the decor view draw real pixels into the bitmap.
 */
package com.mitato.CaiibITNotes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a phone would (mvn test -Dtest=StartApp): frmsplash, then whatever screen shows
 * once its timer has run. Prints that screen's class and title and saves a picture of it as
 * target/screen.png. The database is the stand-in in stubs/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Gives the app a fixed ANDROID_ID to read through Settings.Secure before the splash
        // starts.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        Activity showing = Robolectric.buildActivity(frmsplash.class).setup().get();
        // Waits out the splash timer in real time, then idles the main looper so that the start
        // the splash posted actually runs.
        Thread.sleep(3000);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(showing).getNextStartedActivity();
        // If the splash started nothing, the splash itself is the screen that is reported and
        // drawn.
        if (next != null) {
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            showing = Robolectric.buildActivity(screen, next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Showing: " + showing.getClass().getName() + " \"" + showing.getTitle() + "\"");
        View root = showing.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and ARGB_8888 with PNG quality 100
        // keeps every pixel.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, as it does in a Maven build, or opening the
        // FileOutputStream fails.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/screen.png");
    }
}
