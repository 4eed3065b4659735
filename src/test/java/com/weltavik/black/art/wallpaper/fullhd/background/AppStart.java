/*
 * Launch check under Robolectric. It registers LegacyMediaStore under the media authority, finds
 * the launcher activity the way a home screen would and starts it through its full setup
 * lifecycle. It then drains the main looper so posted work runs, and draws the window into a PNG.
 * It asserts nothing and fails only if a step throws.
 */
package com.weltavik.black.art.wallpaper.fullhd.background;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.io.OutputStream;

import mediastore.LegacyMediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric, the Android host here, as a launcher would: resolves the
 * manifest's MAIN/LAUNCHER activity, starts it, lays it out and saves a picture of its screen as
 * target/screen.png. The device's MediaStore is the stand-in in stubs/.
 *
 * Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Registered before the activity starts, so any media queries the app makes during launch
        // reach this provider.
        Robolectric.setupContentProvider(LegacyMediaStore.class, "media");

        Context context = RuntimeEnvironment.getApplication();
        // setPackage limits the resolution to this app's own manifest.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        String launcher = context.getPackageManager().resolveActivity(launch, 0).activityInfo.name;
        // The intent is given the resolved class, so the started activity receives the same intent
        // a launcher sends.
        launch.setClassName(context, launcher);

        Activity activity = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class), launch).setup().get();
        // Runs work posted during setup before the screen is drawn.
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        // Width and height come from the layout done during setup; a zero size would make
        // createBitmap throw. The NATIVE graphics mode makes draw produce real pixels.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory of the test run.
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + launcher + "; its screen is in target/screen.png");
    }
}
