package com.jaltevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.belvaren.BuildConfig;
import com.belvaren.StandIn;
import com.cyvolia.api.AdUnits;
import com.cyvolia.api.CyvoliaAPI;
import com.cyvolia.api.CyvoliaFeedRecord;
import com.cyvolia.api.CyvoliaNode;
import com.cyvolia.api.CyvoliaPage;
import com.cyvolia.api.CyvoliaPluginLink;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MgzMainTest {
    private Context context;
    private MgzMain mgz;

    @Before
    public void setUp() throws Exception {
        StandIn.up();
        context = RuntimeEnvironment.getApplication();
        mgz = new MgzMain(context, BuildConfig.APPLICATION_ID);
    }

    @Test
    public void installationIdIsMadeOnceAndKept() {
        assertEquals(36, mgz.installationId.length());
        assertEquals(mgz.installationId, new MgzMain(context, BuildConfig.APPLICATION_ID).installationId);
        assertEquals("1.0.5", mgz.app_version);
    }

    @Test
    public void storedAuthTokenIsHandedToTheApi() throws Exception {
        MgzDataSource db = new MgzDataSource(context, BuildConfig.APPLICATION_ID);
        db.setValue("authToken", "token-5");
        db.close();
        Field token = CyvoliaAPI.class.getDeclaredField("authToken");
        token.setAccessible(true);
        assertEquals("token-5", token.get(new MgzMain(context, BuildConfig.APPLICATION_ID).cyvoliaAPI));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void feedSiteGetReadsTheNodesRecords() {
        MgzResponse response = mgz.FeedSiteGet(BuildConfig.FLAVOR);
        assertTrue(response.succeed);
        List<CyvoliaFeedRecord> records = (List<CyvoliaFeedRecord>) response.data;
        assertEquals(6, records.size());
        assertEquals("p1002", records.get(1).PageId);
        assertEquals("Tuning Guide", records.get(1).PageTitle);
        assertEquals("t1002", records.get(1).PostImage);
        assertEquals(new GregorianCalendar(2026, Calendar.NOVEMBER, 20, 12, 15).getTime(), records.get(4).PostTime);
    }

    @Test
    @Config(qualifiers = "de")
    @SuppressWarnings("unchecked")
    public void feedPostTimeReadsInAnyDeviceLocale() {
        List<CyvoliaFeedRecord> records = (List<CyvoliaFeedRecord>) mgz.FeedSiteGet(BuildConfig.FLAVOR).data;
        assertEquals(new GregorianCalendar(2026, Calendar.NOVEMBER, 2, 14, 5).getTime(), records.get(0).PostTime);
    }

    @Test
    public void pageGetParsesBlocksAndLinkData() {
        MgzResponse response = mgz.PageGet("p1001");
        assertTrue(response.succeed);
        CyvoliaPage page = (CyvoliaPage) response.data;
        assertEquals("p1001", page.PageId);
        assertEquals("h1001", page.CyvoliaPageMeta.MetaHeaderImage);
        assertEquals(9, page.CyvoliaPageBlocks.size());
        assertEquals("Text", page.CyvoliaPageBlocks.get(1).BlockSetName);
        assertEquals("market://details?id=com.example.dragrace",
                ((CyvoliaPluginLink) page.CyvoliaPageBlocks.get(0).BlockData).Href);
        assertNull(page.CyvoliaPageBlocks.get(1).BlockData);

        MgzResponse unknown = mgz.PageGet("nope");
        assertFalse(unknown.succeed);
        assertEquals("JSON parse error", unknown.error.message);
    }

    @Test
    public void nodeGetReadsTheNodeAndItsDefaultPage() {
        MgzResponse response = mgz.NodeGet(BuildConfig.FLAVOR);
        assertTrue(response.succeed);
        CyvoliaNode node = (CyvoliaNode) response.data;
        assertEquals("17", node.NodeId);
        assertEquals("p1001", node.DefaultPageId);
        assertEquals("Drag Racing Games", node.Title);
        assertEquals("Top Drag Racers", node.Page.CyvoliaPageMeta.MetaTitle);
    }

    @Test
    public void pageRateGetGivesTheRankOrZero() {
        assertEquals(7.0, (Double) mgz.PageRateGet("p1001").data, 0);
        assertEquals(0.0, (Double) mgz.PageRateGet("p1002").data, 0);
    }

    @Test
    public void adUnitsGetNeedsTheRightKey() {
        MgzResponse response = mgz.AdUnitsGet("dragracing-7f3a");
        assertTrue(response.succeed);
        AdUnits units = (AdUnits) response.data;
        assertTrue(units.GetUnitState("banner", false));
        assertFalse(units.GetUnitState("interstitial", true));
        assertTrue(units.GetUnitState("missing", true));
        assertEquals("Race on!", units.GetUnitValue("house_ad_text", ""));

        MgzResponse wrong = mgz.AdUnitsGet("wrong-key");
        assertFalse(wrong.succeed);
        assertFalse(((AdUnits) wrong.data).GetUnitState("banner", true));
        assertEquals("fallback", ((AdUnits) wrong.data).GetUnitValue("banner", "fallback"));
    }

    @Test
    public void cacheAnswersUntilFlushed() throws Exception {
        assertTrue(mgz.PageGet("p1003").succeed);
        StandIn.down();
        assertTrue(mgz.PageGet("p1003").succeed);
        mgz.CacheFlush();
        MgzResponse response = mgz.PageGet("p1003");
        assertFalse(response.succeed);
        assertEquals("HTTP error occurred during request execution", response.error.message);
    }

    @Test
    public void failuresAreReportedAsTheCodeSays() throws Exception {
        MgzResponse api = mgz.FeedSiteGet("no-such-node");
        assertFalse(api.succeed);
        assertEquals("API:Unknown node", api.error.message);
        assertEquals("404", api.error.code);

        StandIn.down();
        MgzResponse http = mgz.FeedSiteGet(BuildConfig.FLAVOR);
        assertFalse(http.succeed);
        assertEquals("HTTP error occurred during request execution", http.error.message);
        assertNull(http.error.code);

        MgzResponse blank = mgz.BlankMethod("any");
        assertTrue(blank.succeed);
        assertNull(blank.data);
    }

    @Test
    public void dataSourceKeepsOneValuePerKey() {
        MgzDataSource db = new MgzDataSource(context, "test");
        assertNull(db.getValue("k"));
        db.setValue("k", "one");
        db.setValue("k", "two");
        assertEquals("two", db.getValue("k"));
        db.deleteValue("k");
        assertNull(db.getValue("k"));
        db.close();
    }
}
