/*
 * Checks the page fragment, and the row adapter behind it, against the pages that
 * StandIn.launchMain serves. Page tests read views around the ListView that StandIn.pageList gives
 * for a pager position, going up two parents to the page root. Row tests build a BlurListAdapter
 * from MainActivity's lookups and lay one row out 320 px wide, so they need no pager. Intents that
 * rows start are read back from the activity's shadow, and toasts from ShadowToast.
 */
package com.belvaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belvaren.adapter.BlurListAdapter;
import com.belvaren.utils.EllipsizingTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ParallaxFragmentTest {
    /**
     * A fresh MainActivity from setUp for each test.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        main = StandIn.launchMain();
    }

    /** Row position of a stand-in page, bound by the page's adapter as the fragment builds it. */
    private View row(String pageId, int position) {
        // getPage and getPageRating call MgzMain on the calling thread, which here is the test
        // thread.
        BlurListAdapter adapter = new BlurListAdapter(main, main.getPageDataById(pageId).PageTitle, pageId,
                main.getPage(pageId), main.getPageRating(pageId), main.getAdBannerHeight());
        View row = adapter.getView(position, null, new ListView(main));
        // Width is fixed at 320 and height left free, so the row takes its natural height; layout
        // then places its children.
        row.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, 320, row.getMeasuredHeight());
        return row;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The page view at that pager position, once the page has loaded. */
    private View page(int position) {
        // Relies on the list sitting two levels below the page's root view.
        return (View) StandIn.pageList(main, position).getParent().getParent();
    }

    private int shadowHeight(int position) {
        // Reads the layout height set on down_shadow, not a measured one.
        return page(position).findViewById(R.id.down_shadow).getLayoutParams().height;
    }

    @Test
    public void pageShowsHeaderImageAndItsBlurredCopy() {
        View page = page(0);
        assertNotNull(((ImageView) page.findViewById(R.id.image)).getDrawable());
        ImageView blurred = page.findViewById(R.id.blured_image);
        assertEquals(View.VISIBLE, blurred.getVisibility());
        assertNotNull(blurred.getDrawable());
        assertEquals(View.GONE, page.findViewById(R.id.loading).getVisibility());
        // In the default portrait the title stays hidden; the landscape test shows it.
        assertEquals(View.GONE, page.findViewById(R.id.title_tv).getVisibility());
    }

    @Test
    @Config(qualifiers = "land")
    public void titleShowsInLandscape() {
        TextView title = page(0).findViewById(R.id.title_tv);
        assertEquals(View.VISIBLE, title.getVisibility());
        // The landscape title is the record's PageTitle, passed in as label.
        assertEquals("Top Drag Racers", title.getText().toString());
    }

    @Test
    public void shadowIsTallerWithRatingOrHeaderButton() {
        // Page 0 gets 160; page 1, which is p1002 with its rating plate gone, gets 100.
        assertEquals(160, shadowHeight(0));
        assertEquals(100, shadowHeight(1));
    }

    @Test
    public void scrollingFadesBlurAndTitleAndMovesTheBackground() {
        ListView list = StandIn.pageList(main, 0);
        View page = (View) list.getParent().getParent();
        list.scrollListBy(100);
        float alpha = page.findViewById(R.id.blured_image).getAlpha();
        // A partial fade: the alpha is strictly between 0.3 and 1, and the title background
        // matches it within 0.001.
        assertTrue(alpha > 0.3f && alpha < 1f);
        assertEquals(alpha, page.findViewById(R.id.title_bg).getAlpha(), 0.001f);
        // The background view scrolls along with the list.
        assertTrue(page.findViewById(R.id.bgScrollView).getScrollY() > 0);
    }

    @Test
    public void pageWithNoBlocksShowsOnlyItsHeader() {
        Bundle args = new Bundle();
        args.putInt("position", 6);
        args.putString("label", "Pit Stop");
        args.putString("page_id", "p1007");
        ParallaxFragment fragment = new ParallaxFragment();
        fragment.setArguments(args);
        // Added on android.R.id.content, outside the pager, with commitNow so that its view exists
        // before the next line.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Position 6 lies past the pager's six pages, 0 to 5, so only this fragment answers it.
        ListView list = StandIn.pageList(main, 6);
        StandIn.waitFor(() -> list.getChildCount() > 0);
        // A count of 1 is the header row alone.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.header_button).getVisibility());
        // With no header button and no blocks, the shadow keeps the short 100, as on page 1.
        assertEquals(100, shadowHeight(6));
    }

    @Test
    public void headerRowShowsLabelStarsAndTheFirstLinksButton() {
        View header = row("p1001", 0);
        assertEquals("Top Drag Racers", text(header, R.id.main_label));
        // The 3.5 stars come from getPageRating.
        assertEquals(3.5f, ((RatingBar) header.findViewById(R.id.ratingbar)).getRating(), 0f);
        assertEquals("Install", text(header, R.id.header_button));
        header.findViewById(R.id.header_button).performClick();
        // The first link's URL becomes the started intent's data.
        assertEquals("market://details?id=com.example.dragrace", shadowOf(main).getNextStartedActivity().getDataString());

        assertEquals("Show on the map", text(row("p1003", 0), R.id.header_button));
        // p1003's header shows no stars.
        assertEquals(View.GONE, row("p1003", 0).findViewById(R.id.ratingbar).getVisibility());
        assertEquals("Call", text(row("p1004", 0), R.id.header_button));
        assertEquals("Watch", text(row("p1006", 0), R.id.header_button));
        Button price = row("p1005", 0).findViewById(R.id.header_button);
        assertEquals("$9.99", price.getText().toString());
        // A price in the header button only shows the price and takes no clicks.
        assertFalse(price.isClickable());
        assertEquals(View.GONE, row("p1002", 0).findViewById(R.id.rating_plate).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void longLabelDropsTo28sp() {
        // Moving to index 4 makes the pager create that page; from page 0, the default offscreen
        // limit of one would stop at page 1.
        main.goToPageById("p1005");
        ListView list = StandIn.pageList(main, 4);
        StandIn.waitFor(() -> list.getChildCount() > 0);
        EllipsizingTextView label = list.getChildAt(0).findViewById(R.id.main_label);
        // 28 sp in px is 28 times scaledDensity.
        assertEquals(28f * main.getResources().getDisplayMetrics().scaledDensity, label.getTextSize(), 0.01f);
        // Page 3 is a neighbour of page 4, so it was created as well; its label is compared with
        // 35 without scaledDensity.
        View shortLabel = StandIn.pageList(main, 3).getChildAt(0).findViewById(R.id.main_label);
        assertEquals(35f, ((TextView) shortLabel).getTextSize(), 0.01f);
    }

    @Test
    public void textBlockRendersItsHtml() {
        Spanned text = (Spanned) ((TextView) row("p1001", 2).findViewById(R.id.tv_text)).getText();
        assertTrue(text.toString().startsWith("The fastest cars"));
        // The first StyleSpan covers the bold word.
        StyleSpan bold = text.getSpans(0, text.length(), StyleSpan.class)[0];
        assertEquals(Typeface.BOLD, bold.getStyle());
        assertEquals("fastest", text.subSequence(text.getSpanStart(bold), text.getSpanEnd(bold)).toString());
        // MyTagHandler sets this monospace span over the code text when the tag closes.
        TypefaceSpan code = text.getSpans(0, text.length(), TypefaceSpan.class)[0];
        assertEquals("monospace", code.getFamily());
        assertEquals("0-60", text.subSequence(text.getSpanStart(code), text.getSpanEnd(code)).toString());
    }

    @Test
    public void imageBlockTakesTheBitmapsAspectOnceLoaded() {
        View image = row("p1001", 3).findViewById(R.id.iv_image);
        assertEquals(View.VISIBLE, image.getVisibility());
        // 320 * 200 / 300 is 213 in integer math: the 320 px width times a 200:300 height-to-width
        // ratio.
        StandIn.waitFor(() -> image.getLayoutParams().height == 320 * 200 / 300);
        View square = row("p1002", 4).findViewById(R.id.iv_image);
        // A square image's height matches the 320 px width.
        StandIn.waitFor(() -> square.getLayoutParams().height == 320);
    }

    @Test
    public void videoBlockOpensTheVideo() {
        View row = row("p1001", 4);
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_play_icon).getVisibility());
        row.findViewById(R.id.iv_image).performClick();
        // The video id goes into a vnd.youtube: URI.
        assertEquals("vnd.youtube:vid3001", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void linkBlocksAfterTheFirst() {
        // The row at position 1 holds the first link, whose action the header's button already
        // shows, so its own button is gone.
        assertEquals(View.GONE, row("p1001", 1).findViewById(R.id.content_button).getVisibility());
        View tel = row("p1001", 5);
        assertEquals("Call", text(tel, R.id.content_button));
        tel.findViewById(R.id.content_button).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL opens the dialer with the number and does not place the call.
        assertEquals("tel:+15550100", dial.getDataString());
        assertEquals("Show on the map", text(row("p1001", 6), R.id.content_button));
        assertEquals("Watch", text(row("p1001", 9), R.id.content_button));

        View link = row("p1001", 7);
        assertEquals(View.VISIBLE, link.findViewById(R.id.LinkBlock).getVisibility());
        assertEquals("Tuning Guide", text(link, R.id.tv_link_label));
        assertEquals("Setup tips", text(link, R.id.tv_link_sublabel));
        assertEquals("How to tune your car", text(link, R.id.tv_link_description));
        assertEquals("Read the guide", text(link, R.id.link_button));
        link.findViewById(R.id.link_button).performClick();
        // The link's target is Tuning Guide, p1002, so the pager lands on index 1.
        assertEquals(1, ((android.support.v4.view.ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        View plain = row("p1002", 2);
        // p1002's link falls back to the details_button string and hides its sublabel.
        assertEquals(main.getString(R.string.details_button), text(plain, R.id.link_button));
        assertEquals(View.GONE, plain.findViewById(R.id.tv_link_sublabel).getVisibility());

        View price = row("p1001", 8);
        assertEquals(View.VISIBLE, price.findViewById(R.id.Price_block).getVisibility());
        assertEquals("$4.99", text(price, R.id.price_button));
        assertFalse(price.findViewById(R.id.price_button).isClickable());
        // p1001's price takes no clicks, while p1002's does.
        assertTrue(row("p1002", 3).findViewById(R.id.price_button).isClickable());

        assertEquals(View.GONE, price.findViewById(R.id.wrapper).getVisibility());
        // wrapper is hidden on the price row and shown on the Watch link row.
        assertEquals(View.VISIBLE, row("p1001", 9).findViewById(R.id.wrapper).getVisibility());
    }

    @Test
    public void outsideActionsFallBackToToasts() {
        // Empty title and id, no page, and zero rating and banner height: the action methods below
        // are called with these alone.
        BlurListAdapter adapter = new BlurListAdapter(main, "", "", null, 0, 0);
        adapter.OpenGoogleMaps("geo://40.7128,-74.0060?q=Speedway%20Park");
        Intent maps = shadowOf(main).getNextStartedActivity();
        // The maps intent names the maps app's package explicitly.
        assertEquals("com.google.android.apps.maps", maps.getComponent().getPackageName());
        // The geo URI's coordinates are dropped, and its q part is carried into the maps URL.
        assertEquals("http://maps.google.com/maps?q=Speedway%20Park", maps.getDataString());

        // From here on, startActivity throws when nothing resolves the intent, so each action
        // falls back to its toast.
        shadowOf(main.getApplication()).checkActivities(true);
        adapter.OpenGoogleMaps("geo://1,2?q=x");
        assertEquals(main.getString(R.string.have_no_maps_installed), ShadowToast.getTextOfLatestToast());
        adapter.DialTheNumber("tel://+1555");
        assertEquals(main.getString(R.string.have_no_phone), ShadowToast.getTextOfLatestToast());
        adapter.OpenGooglePlay("market://details?id=x");
        assertEquals(main.getString(R.string.have_no_googleplay_installed), ShadowToast.getTextOfLatestToast());
        adapter.watchYoutubeVideo("vid3001");
        assertEquals(main.getString(R.string.have_no_youtube_installed), ShadowToast.getTextOfLatestToast());
    }
}
