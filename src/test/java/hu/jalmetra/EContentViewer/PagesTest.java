/*
 * Robolectric tests of pages opened by ContentID: the audio row, the about page's version,
 * ordering by distance, a dynamic list with favourite and rated marks, and an unsupported content
 * type, plus the Url filters. Rows are inserted or changed with raw SQL before a page is opened,
 * and the helpers item and page cut out what the asserts read. listOrderedByDistance sets the
 * static fix and ready flag, so reset clears them after each test.
 */
package hu.jalmetra.EContentViewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Intent;
import android.location.Location;

import hu.jalmetra.EContentViewer.Bean.Url;
import hu.jalmetra.EContentViewer.Pages.CPList;
import hu.jalmetra.EContentViewer.Util.MyLocation;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void reset() {
        MyLocation.myLocation = null;
        CPList.locationReady = false;
    }

    /**
     * Runs one statement with bound arguments on the app's database, so values need no quoting.
     */
    private void sql(String statement, Object... args) {
        DatabaseHandler.getInstance(app).open().getDb().execSQL(statement, args);
    }

    private static String page(int contentId) {
        return TestApp.html(TestApp.open(new Intent().putExtra("ContentID", contentId)).get());
    }

    /** The list item of the page that holds the text. */
    private static String item(String html, String text) {
        // Takes the HTML from the last <li before the text up to the next </li>, which leaves out
        // the closing tag. Asserts then see only that one item.
        int at = html.indexOf(text);
        return html.substring(html.lastIndexOf("<li", at), html.indexOf("</li>", at));
    }

    /** Job 2: a content without audio gets nav_row_off; with audio the play row stays. */
    @Test
    public void contentPageAudioRow() {
        String html = page(2);
        assertTrue(html.contains("Üdvözöljük") && html.contains("<div class=\"nav_row_off\">"));
        // Giving content 2 audio id 7 brings back the normal row.
        sql("UPDATE contents SET audio_id = 7 WHERE id = 2");
        assertTrue(page(2).contains("<div class=\"nav_row\">"));
    }

    /** Job 3: the about page's version line. */
    @Test
    public void aboutPageVersion() {
        assertTrue(page(4).contains(app.getString(R.string.lbl_app_version) + ": 2.0.26"));
    }

    /** Job 4: children in position order; after a fix, by distance (whole metres, km with one decimal), without uncoordinated ones. */
    @Test
    public void listOrderedByDistance() {
        // Teve is added as child 34 of content 3 at position 4, with no coordinates. In position
        // order it follows Pingvin; once a fix is set it is dropped.
        sql("INSERT INTO contents (id, lang, type, content_start) VALUES (34, 'hu', 1, '<li><h1>Teve</h1></li>')");
        sql("INSERT INTO content_links (parent_id, child_id, position) VALUES (3, 34, 4)");
        String html = page(3);
        assertTrue(html.indexOf("Oroszlán") < html.indexOf("Zsiráf") && html.indexOf("Pingvin") < html.indexOf("Teve"));
        // Only latitude and longitude are set, under an empty provider name.
        MyLocation.myLocation = new Location("");
        MyLocation.myLocation.setLatitude(46.23921);
        MyLocation.myLocation.setLongitude(20.1300);
        CPList.locationReady = true;
        html = page(3);
        assertTrue(html, html.indexOf("Pingvin") < html.indexOf("Zsiráf") && html.indexOf("Zsiráf") < html.indexOf("Oroszlán"));
        // 87 m is shown in whole metres; 2.2 km has one decimal.
        assertTrue(item(html, "Pingvin").contains("<span class=\"distance\">87 m</span>"));
        assertTrue(item(html, "Oroszlán").contains("<span class=\"distance\">2.2 km</span>"));
        // Rendering the ordered list also clears CPList.locationReady.
        assertFalse(html.contains("Teve") || CPList.locationReady);
    }

    /** Job 5: at most 14 items, favourite and rated marks from the prefs, the active ordering. */
    @Test
    public void dynamicList() {
        // Adds items 40 to 51 to content 9, each at a position equal to its id.
        for (int i = 40; i < 52; i++) {
            sql("INSERT INTO contents (id, lang, type, content_start) VALUES (?, 'hu', 1, ?)", i, "<li>Item" + i + "</li>");
            sql("INSERT INTO content_links (parent_id, child_id, position) VALUES (9, ?, ?)", i, i);
        }
        // Ids go in as JSON arrays under per-language keys: favourites_hu [31] marks Oroszlán and
        // rated_hu [32] marks Zsiráf. commit writes them before the page opens.
        app.getSharedPreferences("hu.jalmetra.econtentviewer", 0).edit()
                .putString("favourites_hu", "[31]").putString("rated_hu", "[32]").commit();
        String html = page(9);
        // Splitting on "<li" gives one part more than there are items, so 15 parts means 14 items.
        // Item50 is shown and Item51 is cut.
        assertEquals(15, html.split("<li").length);
        assertTrue(html.contains("Item50") && !html.contains("Item51"));
        assertTrue(item(html, "Oroszlán").matches(".*kedvencek-gomb_aktiv.*ertekeles-gomb off.*"));
        assertTrue(item(html, "Zsiráf").matches(".*kedvencek-gomb off.*ertekeles-gomb_aktiv.*"));
        assertTrue(html.contains("abc-sorrend-gomb_aktiv") && !html.contains("varosok-gomb_aktiv"));
    }

    /** An unsupported content type: the factory throws, the content view shows an error and closes. */
    @Test
    public void unsupportedContentType() throws Exception {
        sql("INSERT INTO contents (id, lang, type) VALUES (99, 'hu', 42)");
        // The factory must throw for type 42; fail() is reached only if it returns.
        try {
            ApplicationContext.getPageFactory().createContentPage(99, "hu");
            fail();
        } catch (Exceptions.ContentTypeNotSupportedException expected) {
        }
        // Opening the same content finishes the activity and toasts the err_unknown string.
        assertTrue(TestApp.open(new Intent().putExtra("ContentID", 99)).get().isFinishing());
        assertEquals(app.getString(R.string.err_unknown), ShadowToast.getTextOfLatestToast());
    }

    /** Job 19: URL filters keep the order; no match or no input gives an empty list or null. */
    @Test
    public void urlFilters() {
        Url a = new Url("a", "x", Url.Type.WEBSITE), b = new Url("b", "y", Url.Type.TICKET), c = new Url("c", "z", Url.Type.WEBSITE);
        List<Url> urls = Arrays.asList(a, b, c);
        // Filtering keeps list order, so the websites come back as a then c, and the first website
        // is a itself.
        assertEquals(Arrays.asList(a, c), Url.getUrlsByType(urls, Url.Type.WEBSITE));
        assertSame(a, Url.getFirstUrlByType(urls, Url.Type.WEBSITE));
        // No match, a null list or an empty list each give an empty list, never null.
        assertTrue(Url.getUrlsByType(urls, Url.Type.FACEBOOK).isEmpty() && Url.getUrlsByType(null, 10).isEmpty()
                && Url.getUrlsByType(new ArrayList<Url>(), 10).isEmpty());
        // The first-match form gives null both when no URL matches and for a null list.
        assertNull(Url.getFirstUrlByType(urls, Url.Type.FACEBOOK));
        assertNull(Url.getFirstUrlByType(null, 10));
    }
}
