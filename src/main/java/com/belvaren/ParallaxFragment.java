/*
 * Shows one page as a full-screen header image behind a transparent list, with a blurred copy of
 * the image and a title bar that fade in as the list scrolls and a background that shifts more
 * slowly than the list. onCreateView sizes the image views, builds the list and starts MyTask,
 * which fetches the page and its rating off the main thread. Its onPostExecute loads the header
 * image, renders what the view shows into a small blurred bitmap for the second image view, and
 * only then attaches the scroll listener. The page and rating live in fields that
 * setAdapterToDataList reads, so the adapter is rebuilt once the fetch ends.
 */
package com.belvaren;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norbevia.BlurNavigationDrawer.Blur;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.belvaren.adapter.AdapterPages;
import com.belvaren.adapter.BlurListAdapter;
import com.belvaren.utils.ImageUtils;
import com.cyvolia.api.CyvoliaPage;

public class ParallaxFragment extends Fragment {
    public Activity this_context;
    public static final int INDEX = 2;
    ImageView imageView;
    private ImageView blurredImageView;
    private CyvoliaPage wp;
    private MainActivity main_activity;
    private ImageView down_shadow;
    private LinearLayout list_ll;
    DisplayImageOptions options, options_lowres;

    private Bitmap bitmap;
    /**
     * Stays 0 until MyTask fetches the rating; a 0 rating with no "Link" first block selects the
     * shorter bottom shadow.
     */
    private double wp_rate = 0.0;
    private ProgressBar spinner;
    private View v;
    private View titleView;
    private TextView title_tv;
    private ListView listView;
    private ScrollView scrollView;
    /**
     * Replaced in onCreateView by DpInPx(40), so the value 50 only applies before then.
     */
    private int BACKGROUND_SHIFT = 50; // By how many pixels the background image should be shifted.
    /**
     * screenHeight is the image height including the extra shift room; screenHeightTrue excludes
     * it, and half of it is where the scroll fades finish.
     */
    private int screenHeight, screenHeightTrue, screenWidthTrue;
    private float mDownScaleFactor = 5;// scale down factor for blurring.
    /**
     * Applied to the bitmap after it has been shrunk by mDownScaleFactor, not to the full-size
     * image.
     */
    private int mBlurRadius = 10;
    private String ImageUrl;
    private MyTask mt;
    private AdapterPages mAdapterPages;


    /**
     * Kept between onScroll calls, so the opacity check at the end of onScroll still sees the last
     * value after the measured row has left the screen.
     */
    private int scrollY;
    private int current_position;// page position; 0 fades out the splash screen

    private boolean show_blurred_image = false;


    private boolean blurredimageloaded = false;
    /**
     * Must be set before DpInPx is first called, which is why it is read before BACKGROUND_SHIFT
     * is computed.
     */
    private float DEVICE_SCALE;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);


        v = null;
        try {
            v = inflater.inflate(R.layout.fragment_parallax, container, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        this_context = getActivity();
        DEVICE_SCALE = this_context.getResources().getDisplayMetrics().density;
        // The host must be a MainActivity, or this cast throws; banner height, page fetch and
        // splash fade all go through it.
        main_activity = (MainActivity) getActivity();

        imageView = (ImageView) v.findViewById(R.id.image);
        blurredImageView = (ImageView) v.findViewById(R.id.blured_image);

        // At density 2.0 this gives 40 * 2 + 0.5 = 80.5, truncated to 80 px.
        BACKGROUND_SHIFT = DpInPx(40);
        // taller than the screen so the background can shift while scrolling
        screenHeight = ImageUtils.getScreenHeight(this_context) + BACKGROUND_SHIFT;
        // With a 1920 px screen, an 80 px shift and a 150 px banner, screenHeight is 1850 and
        // screenHeightTrue is 1770.
        screenHeight -= main_activity.getAdBannerHeight();
        screenHeightTrue = ImageUtils.getScreenHeight(this_context); // true height - for view.
        screenHeightTrue -= main_activity.getAdBannerHeight();
        screenWidthTrue = ImageUtils.getScreenWidth(this_context);
        setViewHeight(imageView, screenHeight);
        setViewHeight(blurredImageView, screenHeight);

        spinner = (ProgressBar) v.findViewById(R.id.loading);
        spinner.setVisibility(ImageView.VISIBLE);
        scrollView = (ScrollView) v.findViewById(R.id.bgScrollView);
        title_tv = (TextView) v.findViewById(R.id.title_tv);
        title_tv.setTypeface(Typeface.createFromAsset(this_context.getAssets(), "fonts/MyriadPro.otf"));
        // The arguments must hold "label", "position", "page_id" and "action_url"; getArguments()
        // is dereferenced without a null check.
        title_tv.setText(getArguments().getString("label"));

        // RGB_565 uses half the memory of ARGB_8888; images are cached on disk but not in memory
        // and fade in over 300 ms.
        options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .cacheInMemory(false)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();


        list_ll = (LinearLayout) v.findViewById(R.id.list_ll);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        listView = new ListView(this_context.getApplicationContext());

        // A cache color hint of 0 keeps the list background transparent while scrolling, so the
        // image behind it stays visible.
        listView.setCacheColorHint(0);
        listView.setDivider(null);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setVerticalScrollBarEnabled(false);
        listView.setHorizontalScrollBarEnabled(false);

        list_ll.addView(listView, params);


        // Position 0 is the page whose image load fades out the splash screen.
        current_position = getArguments().getInt("position");

        titleView = v.findViewById(R.id.title_bg);
        down_shadow = (ImageView) v.findViewById(R.id.down_shadow);

        // The adapter built next still sees a null page and a 0 rating; onPostExecute rebuilds it
        // once both are fetched.
        mt = new MyTask();
        mt.execute();
        setAdapterToDataList();

        return v;
    }

    /**
     * Recomputes the heights for the current orientation and rebuilds the adapter without losing
     * the scroll position; the title text is hidden in portrait and shown in landscape.
     */
    public void SetListViewPadding() {

        if (ImageUtils.getDeviceOrientatin(this_context) == Configuration.ORIENTATION_PORTRAIT) {
            title_tv.setVisibility(View.GONE);
        } else {
            title_tv.setVisibility(View.VISIBLE);
        }

        screenHeightTrue = ImageUtils.getScreenHeight(this_context); // true height - for view.
        screenHeightTrue -= main_activity.getAdBannerHeight();
        screenHeight = ImageUtils.getScreenHeight(this_context) + BACKGROUND_SHIFT;
        screenHeight -= main_activity.getAdBannerHeight();
        setViewHeight(imageView, screenHeight);
        setViewHeight(blurredImageView, screenHeight);


        // Setting a new adapter resets the list to its top, so the first visible row and its
        // offset are captured first; with index 3 and top -40, row 3 is restored 40 px above the
        // list's top edge.
        int index = listView.getFirstVisiblePosition();
        View v = listView.getChildAt(0);
        int top = (v == null) ? 0 : v.getTop();
        setAdapterToDataList();

		listView.setSelectionFromTop(index, top);
    }


    /**
     * Each call builds a fresh BlurListAdapter from the current wp and wp_rate, so it must run
     * again after they change.
     */
    public void setAdapterToDataList() {
            listView.setAdapter(new BlurListAdapter(this_context,
                    getArguments().getString("label"),
                    getArguments().getString("action_url"),
                    wp,wp_rate,
                    main_activity.getAdBannerHeight()));
    }

    /**
     * Scales the bitmap down by mDownScaleFactor before blurring
     */
    private Bitmap scaleBitmap(Bitmap myBitmap) {
        // Scale down to improve performance
        int wb = (int) (myBitmap.getWidth() / mDownScaleFactor);
        int hb = (int) (myBitmap.getHeight() / mDownScaleFactor);
        // The int cast truncates and createScaledBitmap rejects zero sizes, so each side is at
        // least 1; 1080x1850 becomes 216x370, while a 4 px wide bitmap becomes 1 px wide.
        if (wb <= 0)
            wb = 1;
        if (hb <= 0)
            hb = 1;
        return Bitmap.createScaledBitmap(myBitmap, wb, hb, false);
    }

    /**
     * Method to convert a View into to Bitmap
     *
     * @param mView the View
     * @return a Bitmap
     */
    private Bitmap loadBitmapFromView(View mView) {
        int vw = mView.getWidth();
        int vh = mView.getHeight();
        // Draws the view as currently laid out, so the copy matches the scaled image on screen; a
        // view not yet measured reports 0, which createBitmap would reject, hence the clamp to 1.
        if (vw <= 0)
            vw = 1;
        if (vh <= 0)
            vh = 1;
        Bitmap b = Bitmap.createBitmap(vw, vh, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        mView.draw(c);
        return b;
    }

    public int DpInPx(int dp_vale) {
        // Adding 0.5 before truncation rounds positive values to the nearest pixel: 40 dp at
        // density 1.5 gives 60.5, so 60.
        return (int) (dp_vale * DEVICE_SCALE + 0.5f);
    }

    private void intImages() {

    }

    private void initList() {
    }

    private void loadBlurredImage() {
    }

    /**
     * The view must already have layout params, as views from the inflated layout do; a null
     * params would throw here.
     */
    public void setViewHeight(View v, int height) {
        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.height = height;
        v.setLayoutParams(params);
    }

    private void setAlpha(View view, float alpha, long duration) {
        // Below API 11, View.setAlpha is unavailable, so a zero-change AlphaAnimation with
        // fillAfter holds the view at that opacity.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            final AlphaAnimation animation = new AlphaAnimation(alpha, alpha);
            animation.setDuration(duration);
            animation.setFillAfter(true);
            view.startAnimation(animation);
        } else {
            view.setAlpha(alpha);
        }
    }

    @SuppressLint("NewApi")
    public void setTitleAlpha(float val) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            titleView.setAlpha(val);
        } else {
            setAlpha(titleView, val, 100L);
        }

    }

    @SuppressLint("NewApi")
    private void listenToScroll() {

        // Attached only from onLoadingComplete, so nothing fades before a blurred image can exist.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (!blurredimageloaded) {
                    blurredimageloaded = true;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Scroll distance is measured only while the view with id id0 is among the list's
                // attached children; its negated top is how far it has moved up.
                View v = view.findViewById(R.id.id0);
                if (v != null) {
                    scrollY = -v.getTop();

                    if (scrollY < screenHeightTrue/2 && scrollY >= 0) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            // screenHeightTrue / 2 is integer division: with 1770 the half is 885,
                            // and scrollY 400 gives 480 / 885 ≈ 0.54, reaching 1 near scrollY 738.
                            float alpha = (float) (scrollY * 1.2) * (1f / (screenHeightTrue/2));
                            blurredImageView.setAlpha(alpha);
                            setTitleAlpha(alpha);
                        } else {
                            // Pre-API-11 path works on a 0–255 scale: 2.4 per scrolled px, capped
                            // at 255. setTitleAlpha takes the same value as a 0–1 fraction.
                            float val = (float) (scrollY * 1.2 * 2);
                            if (val > 255) val = 255;
                            setTitleAlpha((int) val / 255f);
                            blurredImageView.setAlpha((int) val);
                        }

                    }
                    // The background moves 0.6 px per list pixel while scrollY is under three
                    // times the shift; with an 80 px shift that ends at scrollY 240, a background
                    // scroll of 143, which ScrollView limits to its content range.
                    if (scrollY < BACKGROUND_SHIFT*3 && scrollY >= 0) {
                        scrollView.scrollTo(0, (int) (scrollY * 1.2 / 2));
                    }
                }
                // Pins both views fully opaque past half the screen, including when id0 has
                // scrolled off and scrollY keeps its last value.
                if (scrollY > screenHeightTrue/2) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        blurredImageView.setAlpha(1f);
                        setTitleAlpha(1f);
                    } else {
                        blurredImageView.setAlpha(255);
                        setTitleAlpha(1f);
                    }

                }
            }
        });

    }

    public void setAdapter(AdapterPages adapterPages) {
        mAdapterPages = adapterPages;

    }


    private class BufferedListView extends ListView {

        public BufferedListView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        }
    }

    /**
     * doInBackground fetches on a worker thread; onPostExecute runs on the main thread, where the
     * views are touched.
     */
    class MyTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {

            if (main_activity != null) {
                // The page id comes from the fragment arguments, read here on the worker thread.
                wp = main_activity.getPage(getArguments().getString("page_id"));
                wp_rate = main_activity.getPageRating(getArguments()
                        .getString("page_id"));
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (wp != null) {
                ImageUrl = "http://images.example/files/" + wp.CyvoliaPageMeta.MetaHeaderImage + ".3/image_" + wp.CyvoliaPageMeta.MetaHeaderImage;
                ImageLoader.getInstance().displayImage(ImageUrl, imageView, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        // The blurred view is hidden until a new blur from this image replaces it.
                        blurredImageView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // On failure the spinner is hidden and page 0 still fades out the splash;
                        // no scroll listener is attached, so nothing fades on scroll.
                        spinner.setVisibility(View.GONE);
                        if (main_activity != null)
                            if (current_position == 0)
                                main_activity.FadeOutSplash();

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        spinner.setVisibility(View.GONE);
                        if (main_activity != null) {
                            if (current_position == 0)
                                main_activity.FadeOutSplash();
                        }
                        // If the blur runs out of memory, the blurred view keeps the visibility
                        // set before this block, and the scroll listener is attached anyway.
                        try {
                            bitmap = loadBitmapFromView(imageView);
                            bitmap = scaleBitmap(bitmap);
                            bitmap = Blur.fastblur(this_context, bitmap,
                                    mBlurRadius, false);

                            blurredImageView.setVisibility(View.VISIBLE);
                            blurredImageView.setImageBitmap(bitmap);
                        } catch (OutOfMemoryError e) {
                            Log.d("onLoadingComplete","OUT OF MEMORY") ;
                        }
                        listenToScroll();
                    }
                });
                boolean header_button = false;
                // A header button counts only when the first block's set name is "Link"; a null or
                // empty block list means none.
                if(wp.CyvoliaPageBlocks == null || wp.CyvoliaPageBlocks.isEmpty()){
                    header_button = false;
                }else if(wp.CyvoliaPageBlocks.get(0).BlockSetName.equals("Link")){
                    header_button = true;
                }

                try {
                    // 100 dp when there is neither a rating nor a header button, 160 dp otherwise;
                    // any exception while sizing is ignored.
                    if(wp_rate==0 && header_button == false) ImageUtils.setViewHeight(down_shadow,DpInPx(100));
                    else ImageUtils.setViewHeight(down_shadow,DpInPx(160));
                }catch (Exception e){
                }
            }
            // Runs whether or not a page was found, so the adapter is rebuilt with whatever was
            // fetched.
            SetListViewPadding();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A page fetch still running would update this detached view; the next view starts its own.
        mt.cancel(false);
        // Dropping the bitmaps from both views and the field lets their memory be reclaimed before
        // the next view is created.
        imageView.setImageBitmap(null);
        blurredImageView.setImageBitmap(null);
        bitmap = null;
        System.gc();
    }
}
