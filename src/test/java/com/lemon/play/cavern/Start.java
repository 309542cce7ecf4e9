/*
 * Drives one launch under Robolectric in a fixed order. The launcher intent builds SplashActivity,
 * and the intent it queues is popped to build the next activity. After the main looper is idled,
 * that activity's decor view is drawn into a bitmap.
 */
package com.lemon.play.cavern;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (see README): does the phone's part under Robolectric and no more. It
 * launches SplashActivity as the launcher would, follows to the activity it opens on a landscape
 * phone screen, writes that screen to target/start.png and prints which activity shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Resolved from the manifest's launcher entry, so the splash gets the intent the home
        // screen would send.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        // Null if the splash started nothing, which fails at the next line.
        Intent next = shadowOf(app).getNextStartedActivity();
        Class<? extends Activity> shownClass = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity shown = Robolectric.buildActivity(shownClass, next).setup().get();
        // Runs posted frame work so the decor view has a size before it is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = shown.getWindow().getDecorView();
        // createBitmap throws for a zero width or height, and NATIVE graphics mode is what makes
        // draw put real pixels in.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality of 100 is ignored; the write fails if the target
            // folder is missing.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Showing: " + shown.getClass().getSimpleName() + " (screen in target/start.png)");
    }
}
