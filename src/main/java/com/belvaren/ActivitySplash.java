/*
 * Shows a splash screen that loads a background picture chosen by the screen's shape while a
 * LoadingTask runs, then opens MainActivity or offers a retry. onCreate hides the retry button,
 * shows the spinner, starts the image load and launches a LoadingTask with this activity as its
 * listener. When the task reports back through onTaskFinished, completeSplash reads the
 * determinate progress bar. A value of exactly 100 moves on, and anything else shows the error
 * text and the retry button. The retry button calls the overridden recreate, which resets the same
 * views and starts a new LoadingTask on the same activity instance.
 */
package com.belvaren;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ActivitySplash extends Activity implements LoadingTask.LoadingTaskFinishedListener {
    private int orientation;
    public ProgressBar progressBar;

    private int Measuredwidth = 0;
    private int Measuredheight = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // This must come before setContentView, because Android rejects window feature requests
        // once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);

        ProgressBar progressBar = (ProgressBar) findViewById(R.id.activity_splash_progress_bar);

        Button refresh = (Button) findViewById(R.id.bRefresh);
        // Start in the loading state, with no retry button and the spinner visible; completeSplash
        // and recreate toggle these same two views.
        refresh.setVisibility(View.GONE);

        ProgressBar pBarInfinite = (ProgressBar) findViewById(R.id.progressBarInfinite);
        pBarInfinite.setVisibility(View.VISIBLE);

        // RGB_565 stores 2 bytes per pixel instead of 4, which halves memory for the full-screen
        // bitmap. The decoded image is scaled exactly to the view size and fades in over 300 ms.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();

        orientation = getScreenOrientation();

        final ImageView imageView = (ImageView) findViewById(R.id.SplashBg);
        // CENTER leaves the view uncropped while loading, and onLoadingComplete switches it to
        // CENTER_CROP so the fetched picture fills the screen. On failure the scale type stays
        // CENTER.
        imageView.setScaleType(ImageView.ScaleType.CENTER);

        String bg_url;

        // Universal Image Loader
        switch (orientation) {
            // Square and portrait screens both fall through to the portrait image.
            case Configuration.ORIENTATION_LANDSCAPE:
                bg_url = "http://splash.example/images/splash_land.jpg";
                break;
            default:        // portrait
                bg_url = "http://splash.example/images/splash_portrait.jpg";
                break;
        }

        // The loader is a process-wide singleton that must be initialised before displayImage;
        // this check lets the splash run again without initialising it a second time.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
        ImageLoader.getInstance().displayImage(bg_url, imageView, defaultOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {


            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        });


        // The task is started after the image request, so the picture loads alongside it. Passing
        // this as the listener routes the task's end to onTaskFinished.
        new LoadingTask(ActivitySplash.this, progressBar, this).execute();
    }

    /**
     * Orientation comes from comparing width with height. For example, 1080x1920 gives
     * ORIENTATION_PORTRAIT, 1920x1080 gives ORIENTATION_LANDSCAPE, and equal sides give
     * ORIENTATION_SQUARE. The result is also stored in the orientation field.
     */
    public int getScreenOrientation() {

        final Point size = new Point();
        WindowManager w = getWindowManager();

        // Display.getSize exists from API 13 (HONEYCOMB_MR2), so older releases fall back to
        // getWidth and getHeight.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {

            w.getDefaultDisplay().getSize(size);
            Measuredwidth = size.x;
            Measuredheight = size.y;

        } else {
            Display d = w.getDefaultDisplay();
            Measuredwidth = d.getWidth();
            Measuredheight = d.getHeight();
        }

        orientation = Configuration.ORIENTATION_UNDEFINED;
        if (Measuredwidth == Measuredheight) {
            orientation = Configuration.ORIENTATION_SQUARE;
        } else {
            if (Measuredwidth < Measuredheight) {
                orientation = Configuration.ORIENTATION_PORTRAIT;
            } else {
                orientation = Configuration.ORIENTATION_LANDSCAPE;
            }
        }

        return this.orientation;
    }

    @Override
    public void onTaskFinished() {

        completeSplash();
    }

    private void completeSplash() {

        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.activity_splash_progress_bar);

        int progress = progressBar.getProgress();

        // Only a bar filled to exactly 100 counts as success; any lower value, such as 60, takes
        // the error branch.
        if (progress == 100) {
            startApp(); // Go to main screen
            // Finishing removes the splash from the back stack, so pressing Back from MainActivity
            // does not return here.
            ActivitySplash.this.finish();
        } else {
            // show error text and Button
            final TextView errortext = (TextView) findViewById(R.id.tvStatus);
            errortext.setText(getString(R.string.ConnectioErrorMsgListActivity));
            final Button button = (Button) findViewById(R.id.bRefresh);
            button.setVisibility(View.VISIBLE);
            final ProgressBar pBarInfinite = (ProgressBar) findViewById(R.id.progressBarInfinite);
            pBarInfinite.setVisibility(View.GONE);


            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // This calls the overridden recreate below, which restarts loading on this
                    // instance rather than rebuilding the activity.
                    ActivitySplash.this.recreate();
                }
            });

        }
    }

    /**
     * Restarts loading in place instead of recreating the activity.
     */
    @Override
    public void recreate() {

        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.activity_splash_progress_bar);
        final TextView status = (TextView) findViewById(R.id.tvStatus);
        final Button button = (Button) findViewById(R.id.bRefresh);
        // The error text is cleared, the retry button hidden and the spinner shown again so the
        // screen matches a fresh start while the new task runs.
        status.setText("");
        button.setVisibility(View.GONE);
        final ProgressBar pBarInfinite = (ProgressBar) findViewById(R.id.progressBarInfinite);
        pBarInfinite.setVisibility(View.VISIBLE);

        // This uses the same listener path as onCreate, so the result again arrives in
        // completeSplash, and a further failure shows the retry button again.
        new LoadingTask(ActivitySplash.this, progressBar, this).execute();
    }

    /**
     * Begin the MainActivity
     */
    private void startApp() {
        Intent intent = new Intent(ActivitySplash.this, MainActivity.class);
        startActivity(intent);
    }
}
