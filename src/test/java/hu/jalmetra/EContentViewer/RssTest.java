/*
 * Checks the RSS feed path against the local test server. The feed is fetched either at start or
 * by the list page itself. The list HTML carries a navigateRssContent call per item, and calling
 * that bridge method starts the item's full page. setUp makes sure the server runs and switches
 * the default zone to Budapest so rendered times are predictable, and tearDown restores it. The
 * last test writes its own feed into the server's data copy and checks pubDate parsing and that
 * feed markup stays escaped text.
 */
package hu.jalmetra.EContentViewer;

import static hu.jalmetra.EContentViewer.TestApp.html;
import static hu.jalmetra.EContentViewer.TestApp.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import hu.jalmetra.EContentViewer.Activity.ContentViewActivity;
import hu.jalmetra.EContentViewer.Activity.SplashActivity;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class RssTest {

    /**
     * Captured when the test instance is created, before setUp changes it, so tearDown can restore
     * the zone and later tests in the same JVM are not shifted.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        // Starts the server only on the first call of the run; later calls return the existing
        // data copy.
        TestApp.startServer();
        // The expected times assume this zone, which is UTC+1 in January. The GMT pubDate 10:15 is
        // shown as 11:15, and 12:00 +0200 (10:00 UTC) is shown as 11:00.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Budapest"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    private static Intent list() {
        // ContentID 8 is the page these tests open to show the feed list.
        return new Intent().putExtra("ContentID", 8);
    }

    /** Job 11: the start downloads the feed, the list shows its items and an item's link opens its page. */
    @Test
    public void startFillsListAndItemOpens() throws Exception {
        // Keeps the splash from running the data sync, so it finishes after the start tasks, which
        // include the feed download.
        ApplicationContext.setAutoUpdateCheck(false);
        final Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestApp.runUntil(() -> splash.isFinishing());
        // Drops the activities the splash started, so the later getNextStartedActivity returns the
        // one launched by navigateRssContent.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ContentViewActivity list = open(list()).get();
        String html = html(list);
        assertTrue(html, html.contains("Téli nyitvatartás") && html.contains("Állatsimogató a hétvégén"));
        // Captures the link and the two numeric arguments of the first item's navigateRssContent
        // call, as they appear in the generated HTML.
        Matcher m = Pattern.compile("navigateRssContent\\('([^']*)', (\\d+), (\\d+)\\)").matcher(html);
        assertTrue(m.find());
        assertEquals("http://localhost:8765/hirek/oriasvidra-kolyok", m.group(1));
        // Calls the page's bridge method directly, with the parsed values, as the WebView would.
        list.new MyPlugin().navigateRssContent(m.group(1), Long.parseLong(m.group(2)), Integer.parseInt(m.group(3)));
        String page = html(open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).get());
        assertTrue(page, page.contains("Kölyök született az óriásvidráknál") && page.contains("Három egészséges kölyökkel")
                && page.contains("2026. 01. 12. 09:30") && page.contains("Szegedi Vadaspark hírek"));
    }

    /** RssDownload: the list fetches the feed itself when nothing is stored (no download at start). */
    @Test
    public void listDownloadsWhenNothingStored() throws Exception {
        // Without a splash run nothing is stored yet, so the item can only appear if the list
        // downloads the feed itself; runUntil fails after 60 seconds.
        final ContentViewActivity list = open(list()).get();
        TestApp.runUntil(() -> html(list).contains("Téli nyitvatartás"));
    }

    /** pubDate as RFC 822 allows it (one-digit day, zone name or offset) becomes the instant shown; feed text stays text. */
    @Test
    public void pubDateFormsAndFeedMarkupAsText() throws Exception {
        // The server serves everything under its data folder's files/ directory, so this path is
        // reachable as files/rss/t.xml.
        File feed = new File(TestApp.data, "files/rss/t.xml");
        // Day 3 has one digit, one date uses a zone name and the other an offset, and the title
        // and description contain entity-escaped markup.
        Files.write(feed.toPath(), ("<rss><channel><title>T &amp; &lt;U&gt;</title>"
                + "<item><title>A</title><link>l1</link><pubDate>Sat, 3 Jan 2026 10:15:00 GMT</pubDate>"
                + "<description>&lt;img src=x onerror=alert(1)&gt;</description></item>"
                + "<item><title>B</title><link>l2</link><pubDate>Thu, 08 Jan 2026 12:00:00 +0200</pubDate></item>"
                + "</channel></rss>").getBytes("UTF-8"));
        try {
            // There is no WHERE clause, so every project row now points at the test feed, given as
            // a path relative to the server.
            DatabaseHandler.getInstance(RuntimeEnvironment.getApplication()).open().getDb()
                    .execSQL("UPDATE projects SET rss_url = 'files/rss/t.xml'");
            ApplicationContext.downloadRssFeedItems();
        } finally {
            // Removed even when the update or download throws, so later tests on the same server
            // copy never see this feed.
            feed.delete();
        }
        String html = html(open(list()).get());
        // 1767435300000 ms is 2026-01-03 10:15:00 UTC (1767398400 s for Jan 3 plus 36900 s), which
        // shows that the pubDate was parsed as an instant.
        assertTrue(html, html.contains("navigateRssContent('l1', 1767435300000, ")
                && html.contains("2026. 01. 03. 11:15") && html.contains("2026. 01. 08. 11:00"));
        // The full page is identified by the item's Link and PubDate extras, the same values the
        // list passes.
        String page = html(open(new Intent().putExtra("ContentID", ApplicationContext.contentFullPage)
                .putExtra("Link", "l1").putExtra("PubDate", 1767435300000L)).get());
        // In both pages the description must appear only as escaped text, never as a live img
        // element, and the channel title's U tag must not be emitted raw.
        for (String h : new String[]{html, page})
            assertTrue(h, h.contains("&lt;img src=x onerror=alert(1)&gt;") && !h.contains("<img src=x")
                    && !h.contains("<U>"));
        assertTrue(page, page.contains("T &amp; &lt;U&gt;"));
    }
}
