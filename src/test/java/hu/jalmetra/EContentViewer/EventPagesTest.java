/*
 * Robolectric tests that open ContentViewActivity and check substrings of the HTML it renders for
 * the home, the event list, event pages, the offers list and national value pages. Each intent
 * carries a ContentID extra and, for one record, an EventID or NationalValueID extra. The helpers
 * nest: event calls page, page calls open, and open builds the intent and passes it to
 * TestApp.open. Before each test TestApp.startServer and then TestApp.sync run, and the pages read
 * what they leave in the database. Some tests change state through the activity's MyPlugin or
 * through raw SQL, then reopen a page to see the effect.
 */
package hu.jalmetra.EContentViewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import hu.jalmetra.EContentViewer.Activity.ContentViewActivity;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 6-10: home cards, event list, event page, offers list, national value page (sample data). */
@RunWith(RobolectricTestRunner.class)
public class EventPagesTest {

    /**
     * Runs before every test: the server is started first and the sync second, so each test starts
     * from freshly synced rows.
     */
    @Before
    public void load() throws Exception {
        TestApp.startServer();
        TestApp.sync();
    }

    /**
     * A null key adds no id extra, so the home and list pages pass null and 0. With a key,
     * open("EventID", 101, n) puts EventID 101 next to ContentID n. It returns the activity that
     * TestApp.open started.
     */
    private static ContentViewActivity open(String key, int id, int contentId) {
        Intent intent = new Intent().putExtra("ContentID", contentId);
        if (key != null)
            intent.putExtra(key, id);
        return TestApp.open(intent).get();
    }

    /**
     * Opens the page and returns its HTML as TestApp.html reads it from the activity.
     */
    private static String page(String key, int id, int contentId) {
        return TestApp.html(open(key, id, contentId));
    }

    /**
     * Uses the content id the app gives for event pages, so event(101) opens instance 101 on that
     * page.
     */
    private static String event(int instanceId) {
        return page("EventID", instanceId, ApplicationContext.getEventPage());
    }

    @Test
    public void homeShowsSmallCardsOfHighlightedEventsAndOffers() {
        // Content 1 is the home; a null key means no id extra.
        String html = page(null, 0, 1);
        int cards = html.indexOf("<div class=\"cards\">");
        // The cards block must exist (index >= 0) and come before the menu list; the HTML is the
        // failure message.
        assertTrue(html, cards >= 0 && cards < html.indexOf("<ul class=\"menu\">"));
        assertTrue(html.contains("<a onClick=\"navigateEventContent(101, 22)\"><div class=\"mini card\">"));
        assertTrue(html.contains("<h1>Éjszakai állatkert</h1><h2 class=\"date\">2027. 06. 12.</h2>"));
        assertTrue(html.contains("<h1>Állatok világnapja</h1><h2 class=\"date\">2027. 10. 04.</h2>"));
        // Only highlighted events and offers get cards, and the cards placeholder must be
        // replaced.
        assertFalse(html.contains("Nyári tábor"));
        assertTrue(html.contains("<a onclick=\"navigateOfferContent(1, 23)\"><div class=\"fluid prize card\">"));
        assertTrue(html.contains("<h1 class=\"title\">Családi jegy</h1>"));
        assertFalse(html.contains("Éves bérlet"));
        assertFalse(html.contains("KARTYAK_PH"));
    }

    @Test
    public void eventListDateRulesAndFavouriteToggle() {
        // Content 5 is the event list. The activity is kept because its MyPlugin is called later.
        ContentViewActivity activity = open(null, 0, 5);
        String html = TestApp.html(activity);
        assertTrue(html.contains("abc-sorrend-gomb_aktiv"));
        assertTrue(html.contains("<div class=\"date\">2027. 06. 12. 18:00 - 23:00</div>"));
        assertTrue(html.contains("<div class=\"date\">2027. 07. 05. 09:00 - 2027. 07. 09. 16:00</div>"));
        assertTrue(html.contains("<div class=\"date\">2027. 10. 04.</div>"));
        // An event with no end shows its start followed by the event_indefinite string from
        // resources.
        assertTrue(html.contains("<div class=\"date\">2027. 03. 01. - " + activity.getString(R.string.event_indefinite) + "</div>"));
        int indefinite = html.indexOf("event_id=\"104\""), first = html.indexOf("event_id=\"105\"");
        // The indefinite event 104 is listed before 105, and 105 before 103; indefinite > 0 also
        // proves 104 is present.
        assertTrue(indefinite > 0 && indefinite < first && first < html.indexOf("event_id=\"103\""));
        assertFalse(html.contains("kedvencek-gomb_aktiv"));

        // The first call marks event 101 as a favourite. The page is reopened to read the new
        // mark.
        activity.new MyPlugin().addremoveMyEvent(5, "101", 123);
        html = page(null, 0, 5);
        // Cuts the HTML from event 101's item to its closing li, so the mark is checked in that
        // item alone. Equal first and last indexes prove that no other item carries the mark.
        String marked = html.substring(html.indexOf("event_id=\"101\""));
        assertTrue(marked.substring(0, marked.indexOf("</li>")).contains("kedvencek-gomb_aktiv off"));
        assertEquals(html.indexOf("kedvencek-gomb_aktiv"), html.lastIndexOf("kedvencek-gomb_aktiv"));

        // A second call with the same arguments removes the mark, so the call toggles it.
        activity.new MyPlugin().addremoveMyEvent(5, "101", 123);
        assertFalse(page(null, 0, 5).contains("kedvencek-gomb_aktiv"));
    }

    @Test
    public void eventPageDateForms() {
        // Four date forms: one day with start and end times, several days with separate begin and
        // end blocks, a date only, and a start with no end.
        assertTrue(event(101).contains("<div class=\"date\">2027. 06. 12. 18:00 - 23:00<!-- PH_EVENT_END_PH -->"));
        assertTrue(event(102).contains("<div class=\"date\"><div class=\"begin\"><div>2027. 07. 05.</div><div class=\"time\">09:00</div></div>"
                + "<div class=\"end\"><div>2027. 07. 09.</div><div class=\"time\">16:00</div></div></div>"));
        assertTrue(event(103).contains("<div class=\"date\">2027. 10. 04.<!-- PH_EVENT_END_PH --></div>"));
        assertTrue(event(104).contains("<div class=\"date\">2027. 03. 01. - visszavonásig<"));
    }

    @Test
    public void eventPageDetails() {
        // Event 101 has a full record: category, title, recurrence placeholder, gallery link,
        // address, phone, mail, web and four link blocks.
        String html = event(101);
        assertTrue(html.contains("<div class=\"category\">Családi program</div><h1>Éjszakai állatkert</h1>"));
        assertTrue(html.contains("<!-- PH_LIST_RECURRANCES_PH -->"));
        assertTrue(html.contains("<a onClick=\"linkNative('show_gallery')\">"));
        assertTrue(html.contains("Szeged, Kisküküllő utca 2."));
        assertTrue(html.contains("<a href=\"tel:+36 62 710 722\">"));
        assertTrue(html.contains("<a href=\"mailto:info@zooszeged.hu\">"));
        assertTrue(html.contains("<li class=\"item web\"><div class=\"icon\"></div><div class=\"content\"><a href=\"https://zooszeged.hu\">"));
        // Each block name is the failure message, so a failing assert names the missing block.
        for (String block : new String[]{"facebook", "facebook-event", "youtube", "ticket"})
            assertTrue(block, html.contains("<div class=\"" + block + " simple white text block\">"));
        assertTrue(html.contains("<div class=\"description\">Vezetett esti séta lámpásokkal.</div>"));

        // Event 106 repeats: each occurrence is on its own line and its parent event is named.
        // With no contact data the link is disabled, and no phone link or link block appears.
        html = event(106);
        assertTrue(html.contains("<div class=\"breakable content\">2027. 05. 01. 11:00 -  11:30<br>"
                + "2027. 05. 08. 11:00 -  11:30<br>2027. 05. 15. 11:00 -  11:30<br></div>"));
        assertTrue(html.contains("<div class=\"parent\">Éjszakai állatkert</div>"));
        assertTrue(html.contains("<a  class=\"disabled \"><div class=\"icon\">"));
        assertFalse(html.contains("tel:") || html.contains("simple white text block"));

        // without its params row the event page opens with an empty body, as without its instance
        DatabaseHandler.getInstance(ApplicationContext.getAppContext()).open().getDb().execSQL("DELETE FROM event_params WHERE event_id = 2");
        assertFalse(event(102).contains("<div class=\"page\">"));
    }

    @Test
    public void offersListShowsEveryOfferAndOpensOne() {
        // Content 6 is the offers list. The activity is kept so that its MyPlugin can start the
        // offer page.
        ContentViewActivity list = open(null, 0, 6);
        String html = TestApp.html(list);
        assertTrue(html.contains("abc-sorrend-gomb_aktiv"));
        // The list uses single-quoted attributes, offer_id and content_id, which the click script
        // reads.
        assertTrue(html.contains("<li offer_id='1' content_id='21' >"));
        assertTrue(html.contains("Családi jegy") && html.contains("<span>Egy évig érvényes, névre szóló bérlet.</span>"));
        assertTrue(html.contains("/offers/2.png?"));
        // An item's tap passes the offer_id of its closest li to MyPlugin.
        assertTrue(html.contains("MyPlugin.navigateOfferContent($(this).closest('li').attr('offer_id')"));

        // Calls the plugin directly with string arguments, as the page script would. The intent it
        // starts is taken from the shadow and opened, so the offer page's HTML can be read.
        list.new MyPlugin().navigateOfferContent("2", "21");
        html = TestApp.html(TestApp.open(shadowOf(list).getNextStartedActivity()).get());
        // Offer 2's page shows its own title, text and image, and no title of offer 1.
        assertTrue(html, html.contains("Éves bérlet") && html.contains("<span>Egy évig érvényes, névre szóló bérlet.</span>"));
        assertTrue(html.contains("/offers/2.png?") && !html.contains("Családi jegy"));
    }

    @Test
    public void nationalValuePage() {
        // Content 26 with NationalValueID 1 shows value 1's category, location, gallery link,
        // unset favourite button, description, address and source link.
        String html = page("NationalValueID", 1, 26);
        assertTrue(html.contains("<div class=\"category\">Természeti környezet</div><h1>Szegedi Vadaspark</h1>"));
        assertTrue(html.contains("<div class=\"location\">A Makkosházi erdőben</div>"));
        assertTrue(html.contains("<a onClick=\"linkNative('show_gallery')\">"));
        assertTrue(html.contains("<a id=\"fav\" class=\"kedvencek-gomb off\">"));
        assertTrue(html.contains("<div class=\"description\"><p>Az ország egyik legnagyobb állatkertje.</p></div>"));
        assertTrue(html.contains("<div class=\"content\">Szeged Kisküküllő utca 2.</div>"));
        assertTrue(html.contains("<a href=\"https://ertektar.szeged.hu\">") && html.contains("\"Szegedi Települési Értéktár\""));

        // Value 2 has no web link, so the link is rendered disabled and no database block appears.
        html = page("NationalValueID", 2, 26);
        assertTrue(html.contains("Kulturális örökség") && html.contains("<a  class=\"disabled \"><div class=\"icon\">"));
        assertFalse(html.contains("database simple"));

        // no such value in this language: the template unfilled
        html = page("NationalValueID", 99, 26);
        // The unfilled page still carries the favourite button, so it opens instead of failing.
        assertTrue(html, html.contains("<a id=\"fav\" class=\"kedvencek-gomb off\">") && html.contains("<!-- PH_TITLE_PH -->"));
    }
}
