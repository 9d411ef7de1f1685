package hu.jalmetra.EContentViewer.Pages;

import static org.junit.Assert.assertTrue;

import hu.jalmetra.EContentViewer.TestApp;
import hu.jalmetra.EContentViewer.db.DAO.EventDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 6, the "large-card" branch: one gallery block with an item per highlighted event. */
@RunWith(RobolectricTestRunner.class)
public class LargeEventCardTest {

    @Test
    public void largeCardIsOneGalleryOfEvents() throws Exception {
        TestApp.startServer();
        TestApp.sync();
        String html = new CPListWithHighlightedItems(1, "hu", true, true).buildLargeCard(
                EventDAO.getInstance(RuntimeEnvironment.getApplication()).selectParamsHighlightedEvents("hu"));
        assertTrue(html, html.startsWith("<div class=\"white image gallery block\" id=\"kiemelt-program\">"));
        assertTrue(html.contains("<div class=\"item\"><a onclick=\"navigateEventContent(101, 22)\" class=\"image\"><img src=\""));
        assertTrue(html.contains("<h1 class=\"title\">Állatok világnapja</h1>") && !html.contains("mini card"));
    }
}
