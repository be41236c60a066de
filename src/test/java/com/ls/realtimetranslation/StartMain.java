/*
 * Starts the stub server and finds the launcher activity through the package manager rather than
 * by name. It builds that activity through its full lifecycle, then draws its decor view into a
 * PNG under target/start and prints the file's path. The screen size comes from the Config
 * qualifiers, and NATIVE graphics mode gives real pixels.
 */
package com.ls.realtimetranslation;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, as its users start it (README): brings up the stub server, launches the
 * manifest's MAIN/LAUNCHER activity and saves a picture of its first screen. Not part of the
 * default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartMain {

    @Test
    public void start() throws Exception {
        StubServer.start();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first match, and it throws when no launcher activity is found.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> activityClass = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        Activity activity = Robolectric.buildActivity(activityClass, launcher).setup().get();
        // A condition that holds at once still idles the main looper once, so posted work runs
        // before drawing.
        TestSupport.waitFor(() -> true);

        View screen = activity.getWindow().getDecorView();
        // At xhdpi each dp is 2 px, so the qualifiers ask for a 720x1280 px screen.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start/first-screen.png").getAbsoluteFile();
        // mkdirs creates target/start, relative to the working directory, when it is missing.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("First screen of " + activityClass.getSimpleName() + ": " + png);
    }
}
