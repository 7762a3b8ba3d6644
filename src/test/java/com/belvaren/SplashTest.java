package com.belvaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Before
    public void setUp() {
        LoadingTask.mgzMain = null;
        LoadingTask.feed = null;
    }

    @Test
    public void opensMainActivityAndFinishesWhenTheFeedLoads() throws Exception {
        StandIn.up();
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        ImageView background = splash.findViewById(R.id.SplashBg);
        StandIn.waitFor(() -> splash.isFinishing() && background.getScaleType() == ImageView.ScaleType.CENTER_CROP);

        assertEquals(100, ((ProgressBar) splash.findViewById(R.id.activity_splash_progress_bar)).getProgress());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(background.getDrawable());
        assertEquals(6, LoadingTask.feed.size());
    }

    @Test
    public void showsTheErrorAndRetryLoadsAgainInPlace() throws Exception {
        StandIn.down();
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        View retry = splash.findViewById(R.id.bRefresh);
        StandIn.waitFor(() -> retry.getVisibility() == View.VISIBLE);

        assertEquals(splash.getString(R.string.ConnectioErrorMsgListActivity),
                ((TextView) splash.findViewById(R.id.tvStatus)).getText().toString());
        assertEquals(View.GONE, splash.findViewById(R.id.progressBarInfinite).getVisibility());
        assertTrue(((ProgressBar) splash.findViewById(R.id.activity_splash_progress_bar)).getProgress() < 100);

        StandIn.up();
        retry.performClick();
        assertEquals(View.GONE, retry.getVisibility());
        StandIn.waitFor(splash::isFinishing);
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeScreenTakesTheLandscapeImage() throws Exception {
        StandIn.up();
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, splash.getScreenOrientation());
    }
}
