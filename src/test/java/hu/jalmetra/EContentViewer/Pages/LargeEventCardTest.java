/*
 * Robolectric tests that build the home's highlighted event cards directly on a
 * CPListWithHighlightedItems for content 1 in Hungarian, after the test server and a sync. The
 * first passes the events from selectParamsHighlightedEvents to buildLargeCard and expects one
 * image gallery block with a linked item per event and no mini cards. The second sets the
 * highlighted event category to 2, deletes every event_params row, and builds both card kinds from
 * selectCategoryHighlightedEvents. It then checks that renderContent leaves no list items.
 */
package hu.jalmetra.EContentViewer.Pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import hu.jalmetra.EContentViewer.TestApp;
import hu.jalmetra.EContentViewer.db.Bean.Event;
import hu.jalmetra.EContentViewer.db.DAO.EventDAO;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

/** Job 6, the "large-card" branch: one gallery block with an item per highlighted event. */
@RunWith(RobolectricTestRunner.class)
public class LargeEventCardTest {

    @Test
    public void largeCardIsOneGalleryOfEvents() throws Exception {
        TestApp.startServer();
        TestApp.sync();
        String html = new CPListWithHighlightedItems(1, "hu", true, true).buildLargeCard(
                EventDAO.getInstance(RuntimeEnvironment.getApplication()).selectParamsHighlightedEvents("hu"));
        // The HTML is the failure message, so a failing assert shows what was built.
        assertTrue(html, html.startsWith("<div class=\"white image gallery block\" id=\"kiemelt-program\">"));
        assertTrue(html.contains("<div class=\"item\"><a onclick=\"navigateEventContent(101, 22)\" class=\"image\"><img src=\""));
        assertTrue(html.contains("<h1 class=\"title\">Állatok világnapja</h1>") && !html.contains("mini card"));
    }

    /** Events of the highlighted category without a params row keep their own title on both card kinds. */
    @Test
    public void cardsWithoutParamsAndTheRenderedItems() throws Exception {
        TestApp.startServer();
        TestApp.sync();
        SQLiteDatabase db = DatabaseHandler.getInstance(RuntimeEnvironment.getApplication()).open().getDb();
        // INSERT OR REPLACE sets the parameter whether or not the sync stored a value for it.
        db.execSQL("INSERT OR REPLACE INTO project_params (name, value) VALUES ('highlighted_event_category', '2')");
        db.execSQL("DELETE FROM event_params");
        CPListWithHighlightedItems page = new CPListWithHighlightedItems(1, "hu", true, true);
        List<Event> events = EventDAO.getInstance(RuntimeEnvironment.getApplication()).selectCategoryHighlightedEvents("hu");
        // Both card kinds are built from the same list, so one string can be checked for the small
        // card's h1 and the large card's title h1.
        String html = page.buildSmallCards(events) + page.buildLargeCard(events);
        assertTrue(html, html.contains("<h1>Nyári tábor</h1>") && html.contains("<h1 class=\"title\">Nyári tábor</h1>"));

        // the home's children as rendered (it has none)
        page.renderContent();
        // Content 1 has no children, so rendering fills an empty item list.
        assertEquals(Collections.emptyList(), page.getListItems());
    }
}
