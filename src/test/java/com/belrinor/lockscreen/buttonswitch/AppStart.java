/*
 * A single test that turns the manifest's launch intent into a live activity, reads the
 * txtWaveLockState label off it and renders the whole window to a PNG file.
 */
package com.belrinor.lockscreen.buttonswitch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: runs the app in Robolectric, its host here. It launches the manifest's launcher
 * activity, prints the state it shows and writes target/home-screen.png. Its name keeps it out of
 * the plain test run: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class is loaded by name rather than fixed, so renaming the launcher activity needs
        // no change here.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, postCreate, resume and visible, so the window is attached
        // and measured before drawing.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        System.out.println("Launched " + launcher.getSimpleName() + ": "
                + ((TextView) activity.findViewById(R.id.txtWaveLockState)).getText());

        View root = activity.getWindow().getDecorView();
        // The decor view's measured size sets the bitmap size; ARGB_8888 keeps full color with
        // alpha.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Quality 100 is ignored for PNG, which is lossless; the target directory must already
        // exist or the stream fails to open.
        try (FileOutputStream out = new FileOutputStream("target/home-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/home-screen.png");
    }
}
