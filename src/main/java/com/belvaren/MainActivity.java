package com.belvaren;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belvaren.adapter.AdapterNavigationDrawer;
import com.belvaren.adapter.AdapterOptionsList;
import com.belvaren.adapter.AdapterPages;
import com.cyvolia.api.CyvoliaFeedRecord;
import com.cyvolia.api.CyvoliaPage;
import com.jaltevik.MgzResponse;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.Arrays;
import java.util.List;

/**
 * The magazine: one ParallaxFragment per feed record in a ViewPager, a drawer of the pages and the
 * options, the splash overlay until page 0's header image is done, and the ad banner stand-in.
 */
public class MainActivity extends FragmentActivity {

    private List<CyvoliaFeedRecord> feed;
    private ViewPager pager;
    private DrawerLayout drawerLayout;
    private View splashOverlay;
    private View adBanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        feed = LoadingTask.feed;

        adBanner = findViewById(R.id.ad_banner);
        boolean bannerOn = LoadingTask.adUnits != null && LoadingTask.adUnits.GetUnitState("banner", false);
        adBanner.setVisibility(bannerOn ? View.VISIBLE : View.GONE);
        splashOverlay = findViewById(R.id.splash_overlay);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new AdapterPages(getSupportFragmentManager(), feed));

        DisplayImageOptions iconOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ListView drawerList = (ListView) findViewById(R.id.drawer_list);
        drawerList.setAdapter(new AdapterNavigationDrawer(this, feed, iconOptions, BuildConfig.FLAVOR));
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pager.setCurrentItem(position);
                drawerLayout.closeDrawers();
            }
        });

        ListView optionsList = (ListView) findViewById(R.id.options_list);
        optionsList.setAdapter(new AdapterOptionsList(this, Arrays.asList(getResources().getStringArray(R.array.options))));
        optionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The one option, Refresh: drop the SDK's cache and load again from the splash.
                LoadingTask.mgzMain.CacheFlush();
                startActivity(new Intent(MainActivity.this, ActivitySplash.class));
                finish();
            }
        });
    }

    /**
     * The ad banner's height in px while it shows, else 0.
     */
    public int getAdBannerHeight() {
        return adBanner.getVisibility() == View.VISIBLE ? adBanner.getLayoutParams().height : 0;
    }

    /**
     * The page from the server, or null when the call failed. Runs off the main thread.
     */
    public CyvoliaPage getPage(String page_id) {
        MgzResponse response = LoadingTask.mgzMain.PageGet(page_id);
        return response.succeed ? (CyvoliaPage) response.data : null;
    }

    /**
     * The page's rating, or 0 when the call failed. Runs off the main thread.
     */
    public double getPageRating(String page_id) {
        MgzResponse response = LoadingTask.mgzMain.PageRateGet(page_id);
        return response.succeed && response.data != null ? (Double) response.data : 0;
    }

    public void FadeOutSplash() {
        if (splashOverlay.getVisibility() != View.VISIBLE) return;
        splashOverlay.animate().alpha(0f).setDuration(500).withEndAction(new Runnable() {
            @Override
            public void run() {
                splashOverlay.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The feed record with that PageId, or null.
     */
    public CyvoliaFeedRecord getPageDataById(String page_id) {
        int index = indexOfPage(page_id);
        return index < 0 ? null : feed.get(index);
    }

    public void goToPageById(String page_id) {
        int index = indexOfPage(page_id);
        if (index >= 0) pager.setCurrentItem(index);
    }

    private int indexOfPage(String page_id) {
        if (feed != null) {
            for (int i = 0; i < feed.size(); i++) {
                if (feed.get(i).PageId.equals(page_id)) return i;
            }
        }
        return -1;
    }
}
