/*
 * Shows one content page in a WebView and lets the page's JavaScript open further pages through
 * the MyPlugin bridge. onCreate first forwards a stamp-sight broadcast if the intent asks for one,
 * then calls show(). show() reads the intent's extras, picks the page class by which extra is
 * present, renders it to HTML and loads it. Every bridge navigation goes through open(), which
 * starts a new instance of this activity with the current lang. The page and lang fields are set
 * by show() and read by the bridge methods; several bridge methods call show() again to rebuild
 * the page after changing state.
 */
package hu.jalmetra.EContentViewer.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.AsyncTasks.RssDownload;
import hu.jalmetra.EContentViewer.Bean.Game.GameState;
import hu.jalmetra.EContentViewer.Bean.ItemList;
import hu.jalmetra.EContentViewer.Pages.CPGame;
import hu.jalmetra.EContentViewer.Pages.CPList;
import hu.jalmetra.EContentViewer.Pages.CPNationalValue;
import hu.jalmetra.EContentViewer.Pages.CPOffers;
import hu.jalmetra.EContentViewer.Pages.CPRss;
import hu.jalmetra.EContentViewer.Pages.ContentPage;
import hu.jalmetra.EContentViewer.Pages.LocationBased;
import hu.jalmetra.EContentViewer.Pages.PageBase;
import hu.jalmetra.EContentViewer.Prefs;
import hu.jalmetra.EContentViewer.R;
import hu.jalmetra.EContentViewer.Receiver.GpsHuntBroadcastReceiver;
import hu.jalmetra.EContentViewer.Util.GameUtil;
import hu.jalmetra.EContentViewer.Util.MyLocation;
import hu.jalmetra.EContentViewer.db.Conn;

import java.util.Collections;
import java.util.List;

/**
 * Shows one page in a WebView; which page comes from the intent's extras. The page's JavaScript
 * reaches the app through the MyPlugin object.
 */
public class ContentViewActivity extends Activity {

    private static final String TAG = "ContentViewActivity";
    /**
     * Intents with this action also carry SightID and RACE_ID extras, which onCreate forwards to
     * GpsHuntBroadcastReceiver as a mark-sight broadcast.
     */
    public static final String ACTION_STAMP_SIGHT = "hu.jalmetra.EContentViewer.action.STAMP_SIGHT";
    /**
     * Content type value that onCreate compares with the shown ContentPage's type to decide
     * whether to start an RssDownload.
     */
    private static final int CONTENT_TYPE_RSS_LIST = 7;
    private static final int MENU_SETTINGS = 1;

    private WebView webView;
    /**
     * Replaced by each successful show(); stays null until the first one succeeds.
     */
    private PageBase page;
    /**
     * Language of the last show(); open() passes it to every page opened from this one, so child
     * pages keep the same language.
     */
    private String lang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        // JavaScript must be enabled, or the page's scripts never run and can't reach
        // window.MyPlugin.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new MyPlugin(), "MyPlugin");
        setContentView(webView);

        Intent intent = getIntent();
        // The broadcast goes out before the page is built; a missing SightID or race id extra is
        // sent as 0.
        if (ACTION_STAMP_SIGHT.equals(intent.getAction())) {
            Intent stamp = new Intent(this, GpsHuntBroadcastReceiver.class);
            stamp.setAction(GpsHuntBroadcastReceiver.ACTION_MARK_SIGHT);
            stamp.putExtra(GpsHuntBroadcastReceiver.EXTRA_SIGHT_ID, intent.getIntExtra("SightID", 0));
            stamp.putExtra(GpsHuntBroadcastReceiver.EXTRA_RACE_ID, intent.getIntExtra("hu.jalmetra.EContentViewer.RACE_ID", 0));
            sendBroadcast(stamp);
        }
        // show() must run before the check below, because the check reads the page it sets; if
        // show() failed on the first call, page is still null, the instanceof test is false and no
        // download starts.
        show();
        if (page instanceof ContentPage && ((ContentPage) page).getContent().getType() == CONTENT_TYPE_RSS_LIST) {
            // When the download finishes, onFinish calls show() so the page is built again.
            new RssDownload() {
                @Override
                public void onFinish() {
                    show();
                }
            }.execute();
        }
    }

    /** Builds the page of the intent's extras anew and shows it. */
    public void show() {
        Intent intent = getIntent();
        // Takes the "Lang" extra when present, else the app's content language; the result is kept
        // in the lang field for open().
        lang = intent.getStringExtra("Lang") == null ? ApplicationContext.getContentLang() : intent.getStringExtra("Lang");
        // A missing or 0 ContentID falls back to the project's first_page param.
        int contentId = intent.getIntExtra("ContentID", 0);
        if (contentId == 0)
            contentId = ApplicationContext.getFirstPageId(lang);
        // The checks run in order and the first present extra wins; an intent from
        // navigateEventContent carries ContentID and EventID, so it becomes loadEventPage(eventId,
        // 0, lang) and contentId is not passed on.
        try {
            if (intent.hasExtra("EventID"))
                page = ApplicationContext.getPageFactory().loadEventPage(intent.getIntExtra("EventID", 0), 0, lang);
            else if (intent.hasExtra("GameID"))
                page = new CPGame(contentId, lang, intent.getIntExtra("GameID", 0));
            else if (intent.hasExtra("NationalValueID"))
                page = new CPNationalValue(contentId, lang, intent.getIntExtra("NationalValueID", 0));
            else if (intent.hasExtra("PubDate"))
                page = new CPRss(contentId, intent.getStringExtra("Link"), intent.getLongExtra("PubDate", 0), lang);
            else if (intent.hasExtra("OfferId"))
                page = new CPOffers(contentId, lang, Collections.singletonList(intent.getIntExtra("OfferId", 0)), 0);
            else
                page = ApplicationContext.getPageFactory().createContentPage(contentId, lang);
        } catch (Exception e) {
            // On any failure the error is logged, a short toast shows, and the activity finishes
            // without loading anything, so the field page keeps its earlier value.
            Log.e(TAG, "Page " + contentId, e);
            ApplicationContext.showLittleMessage(this, getString(R.string.err_unknown));
            finish();
            return;
        }
        // Location-based pages receive the last known fix only when one exists; otherwise they are
        // rendered without it.
        if (page instanceof LocationBased && MyLocation.myLocation != null)
            ((LocationBased) page).setLocation(MyLocation.myLocation);
        // The base URL is the app's files directory with a trailing slash, so relative links and
        // images in the HTML resolve to files stored under getAppPath().
        webView.loadDataWithBaseURL("file://" + ApplicationContext.getAppPath() + "/", page.renderContent(), "text/html", "utf-8", null);
    }

    /**
     * Null until the first show() succeeds.
     */
    public PageBase getPage() {
        return page;
    }

    /**
     * Every link opens a new instance of this same activity on top of this one; the caller's
     * extras pick the page and the current lang is added.
     */
    private void open(Intent intent) {
        intent.setClass(this, ContentViewActivity.class);
        intent.putExtra("Lang", lang);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_SETTINGS, Menu.NONE, R.string.settings);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != MENU_SETTINGS)
            return super.onOptionsItemSelected(item);
        // Settings receives the content language under its own extra key.
        startActivity(new Intent(this, SettingsActivity.class).putExtra("hu.jalmetra.econtentviewer.LANG", ApplicationContext.getContentLang()));
        return true;
    }

    /** The page's calls into the app (window.MyPlugin). */
    public class MyPlugin {

        /**
         * Bridge methods run on the WebView's JavaScript thread, not the UI thread; the ones that
         * rebuild the page post their work to the UI thread.
         */
        @JavascriptInterface
        public void linkMe(String contentId) {
            // The id comes from JavaScript as a string; a value that isn't an integer throws
            // NumberFormatException back into the call.
            open(new Intent().putExtra("ContentID", Integer.parseInt(contentId)));
        }

        @JavascriptInterface
        public void navigateEventContent(int eventInstanceId, int contentId) {
            open(new Intent().putExtra("ContentID", contentId).putExtra("EventID", eventInstanceId));
        }

        @JavascriptInterface
        public void navigateRssContent(String link, long pubDate, int contentId) {
            open(new Intent().putExtra("ContentID", contentId).putExtra("Link", link).putExtra("PubDate", pubDate));
        }

        @JavascriptInterface
        public void navigateGameContent(int gameId, int contentId) {
            open(new Intent().putExtra("ContentID", contentId).putExtra("GameID", gameId));
        }

        @JavascriptInterface
        public void navigateOfferContent(String offerId, String contentId) {
            // Both ids arrive as strings and are parsed; either one failing to parse throws before
            // anything opens.
            open(new Intent().putExtra("ContentID", Integer.parseInt(contentId)).putExtra("OfferId", Integer.parseInt(offerId)));
        }

        /** Marks or unmarks an event instance as a favourite: the pair (2, id) in the user's lists. */
        @JavascriptInterface
        public void addremoveMyEvent(int pageId, String eventInstanceId, int listType) {
            // Works as a toggle: the pair is removed from every list that holds it, and added only
            // when no list held it.
            Pair<Integer, Integer> item = new Pair<Integer, Integer>(2, Integer.parseInt(eventInstanceId));
            List<ItemList> lists = Prefs.getLists(ContentViewActivity.this);
            boolean removed = false;
            // removeItem is called before the ||, so it runs on every list even after an earlier
            // hit; with removed first, the short-circuit would skip the rest of the lists.
            for (ItemList list : lists)
                removed = list.removeItem(item) || removed;
            if (!removed) {
                // With no lists saved yet, a first list named by R.string.events is created; new
                // favourites always go into the first list.
                if (lists.isEmpty())
                    lists.add(new ItemList(getString(R.string.events)));
                lists.get(0).getItems().add(item);
            }
            // The lists are saved whether the item was added or removed.
            Prefs.saveLists(ContentViewActivity.this, lists);
        }

        @JavascriptInterface
        public void downloadGame(final int gameId) {
            // The download and pack processing run on a new thread so the JavaScript call returns
            // at once; only show() is posted back to the UI thread, because it touches the
            // WebView.
            new Thread(new Runnable() {
                public void run() {
                    Conn.downloadGame(gameId);
                    GameUtil.getInstance().processGamePack(gameId, lang);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            show();
                        }
                    });
                }
            }).start();
        }

        /** Drops the saved states of the game, so every level can be started again. */
        @JavascriptInterface
        public void newGame(final int gameId) {
            // Runs entirely on the UI thread: the states are removed first, then show() rebuilds
            // the page from the emptied state.
            runOnUiThread(new Runnable() {
                public void run() {
                    for (GameState state : GameUtil.getInstance().getStatesOfGame(gameId))
                        GameUtil.getInstance().removeState(state);
                    show();
                }
            });
        }

        /** Gets a location fix, then shows the list ordered by distance. */
        @JavascriptInterface
        public void orderByDistance() {
            runOnUiThread(new Runnable() {
                public void run() {
                    // MyLocation runs the callback once it has a fix; locationReady is set before
                    // show() so the rebuilt page can see it.
                    new MyLocation(ContentViewActivity.this, new Runnable() {
                        public void run() {
                            CPList.locationReady = true;
                            show();
                        }
                    });
                }
            });
        }
    }
}
