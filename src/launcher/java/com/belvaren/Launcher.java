/*
 * Drives the app's cold start under Robolectric, with native graphics on a 360 by 640 dp screen,
 * and saves what it shows. start sets StandIn up or down, builds ActivitySplash from a launcher
 * intent and waits on its views. Only when the splash finishes does it follow the splash's next
 * intent into MainActivity. screen idles the main looper, draws the window's decor view into a
 * bitmap and writes that bitmap as a PNG. When the splash has not finished, only 01-splash is
 * written.
 */
package com.belvaren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start here, not a test: launches ActivitySplash as Android's launcher would, drives
 * the main looper while it loads, and writes a PNG of each screen it reaches to target/screens/.
 * It starts the stubs/ stand-in unless -Dstandin=off is given (then the splash ends on its error).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Launcher {

    @Test
    public void start() throws Exception {
        // The constant's equals accepts a null, so an unset property brings StandIn up.
        if ("off".equals(System.getProperty("standin"))) StandIn.down(); else StandIn.up();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class, launch).setup().get();
        View retry = splash.findViewById(R.id.bRefresh);
        ImageView background = splash.findViewById(R.id.SplashBg);
        StandIn.waitFor(() -> retry.getVisibility() == View.VISIBLE
                || background.getScaleType() == ImageView.ScaleType.CENTER_CROP);
        // The second wait needs either the retry button showing or the splash finishing, which can
        // come after the CENTER_CROP change that the first wait accepts.
        StandIn.waitFor(() -> retry.getVisibility() == View.VISIBLE || splash.isFinishing());
        screen(splash, "01-splash");
        // An unfinished splash is on its retry screen here and has started no next activity.
        if (!splash.isFinishing()) return;

        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        View overlay = main.findViewById(R.id.splash_overlay);
        StandIn.waitFor(() -> overlay.getVisibility() == View.GONE);
        ListView list = StandIn.pageList(main, 0);
        screen(main, "02-first-page");
        // Scrolls by three quarters of the list's height before the last screen, e.g. a 480 px
        // list scrolls 360 px.
        list.scrollListBy(list.getHeight() * 3 / 4);
        screen(main, "03-first-page-scrolled");
    }

    private static void screen(Activity activity, String name) throws Exception {
        // A second of idle main looper runs posted work and short animations before the drawing.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // mkdirs creates target/screens on the first run; its result is ignored, since an existing
        // directory is fine.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
