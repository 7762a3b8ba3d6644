/*
 * Checks MainActivity over the six-record feed that StandIn.launchMain loads: the pager and drawer
 * contents, lookups by page id, room for the banner, and the Refresh option. Each test launches
 * its own activity and reads the static LoadingTask fields that activity was built from.
 */
package com.belvaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvaren.adapter.AdapterPages;
import com.cyvolia.api.AdUnits;
import com.jaltevik.MgzMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void pagerHoldsOnePagePerRecordAndThePageFadesTheSplashOut() throws Exception {
        MainActivity main = StandIn.launchMain();
        ViewPager pager = main.findViewById(R.id.pager);
        assertTrue(pager.getAdapter() instanceof AdapterPages);
        assertEquals(6, pager.getAdapter().getCount());
        View overlay = main.findViewById(R.id.splash_overlay);
        // GONE is set by the fade's end action, so by then the alpha has reached 0.
        StandIn.waitFor(() -> overlay.getVisibility() == View.GONE);
        StandIn.pageList(main, 0);
        assertEquals(0f, overlay.getAlpha(), 0f);
    }

    @Test
    public void drawerRowShowsItsPage() throws Exception {
        MainActivity main = StandIn.launchMain();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Passing false opens the drawer with no animation, so it is open at once.
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        ListView rows = main.findViewById(R.id.drawer_list);
        assertEquals(6, rows.getAdapter().getCount());
        // A null convertView makes the adapter inflate a fresh row.
        View row = rows.getAdapter().getView(3, null, rows);
        assertEquals("Pit Crew Hotline", ((TextView) row.findViewById(R.id.tv_label)).getText().toString());

        // The click listener moves the pager to the row's position and closes the drawers.
        rows.performItemClick(row, 3, 3);
        assertEquals(3, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        // Robolectric draws no frames: computeScroll steps the drawer's closing slide as a frame would.
        StandIn.waitFor(() -> {
            drawer.computeScroll();
            return !drawer.isDrawerOpen(GravityCompat.START);
        });
    }

    @Test
    public void pagesAreFoundAndShownById() throws Exception {
        MainActivity main = StandIn.launchMain();
        assertEquals("Tuning Guide", main.getPageDataById("p1002").PageTitle);
        // An id in no record gives null.
        assertNull(main.getPageDataById("p9999"));
        main.goToPageById("p1005");
        assertEquals(4, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        main.goToPageById("p9999");
        // An unknown id leaves the pager on the page it was on.
        assertEquals(4, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void bannerRoomFollowsTheAdUnits() throws Exception {
        MainActivity main = StandIn.launchMain();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ad_banner).getVisibility());
        // 50 is the banner's layout height in px, returned while the banner shows.
        assertEquals(50, main.getAdBannerHeight());

        // onCreate reads LoadingTask.adUnits, so swapping it before the second activity is built
        // changes only that activity.
        LoadingTask.adUnits = (AdUnits) LoadingTask.mgzMain.AdUnitsGet("wrong-key").data;
        // Built with no intent, since onCreate reads only the static fields.
        MainActivity noBanner = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, noBanner.findViewById(R.id.ad_banner).getVisibility());
        assertEquals(0, noBanner.getAdBannerHeight());
    }

    @Test
    public void refreshFlushesTheCacheAndReturnsToTheSplash() throws Exception {
        MainActivity main = StandIn.launchMain();
        MgzMain mgz = LoadingTask.mgzMain;
        StandIn.pageList(main, 0);
        ListView options = main.findViewById(R.id.options_list);
        View row = options.getAdapter().getView(0, null, options);
        assertEquals("Refresh", ((TextView) row.findViewById(R.id.tv_label)).getText().toString());
        // The row's icon must come from opt_0, the drawable for option 0.
        assertEquals(R.drawable.opt_0, shadowOf(((ImageView) row.findViewById(R.id.i_icon)).getDrawable()).getCreatedFromResId());

        // With StandIn down, PageGet still succeeds from the SDK's cache; after Refresh's
        // CacheFlush, the same call fails.
        StandIn.down();
        assertTrue(mgz.PageGet("p1001").succeed);
        // The listener ignores the position, so any row would refresh.
        options.performItemClick(row, 0, 0);
        assertTrue(main.isFinishing());
        assertEquals(ActivitySplash.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(mgz.PageGet("p1001").succeed);
    }
}
