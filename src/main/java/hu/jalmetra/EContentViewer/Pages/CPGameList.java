/*
 * Renders a page listing games: the constructor loads each requested game id in the page language,
 * and renderBody marks the active ordering button in the page's start template, appends one list
 * item per game built from the list-item page's template, and closes with the end part.
 * renderDeviceReadyScript adds a click handler that toggles the on and off classes.
 */
package hu.jalmetra.EContentViewer.Pages;

import android.location.Location;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Bean.Game.Game;
import hu.jalmetra.EContentViewer.Enums;
import hu.jalmetra.EContentViewer.db.DAO.GameDAO;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CPGameList extends CPList {

    /**
     * Class names of the favourite and rating buttons in their active and inactive states.
     */
    public static final String KEDVENC_ON = "kedvencek-gomb_aktiv";
    public static final String KEDVENC_OFF = "kedvencek-gomb";
    public static final String ERTEKELES_ON = "ertekeles-gomb_aktiv";
    public static final String ERTEKELES_OFF = "ertekeles-gomb";
    private Location mLocation;

    protected ContentPage listItem = null;
    protected int contentPageId;
    private int maxNum = 14;
    private int ordering;
    private List<Game> games;
    private List<Integer> gameIds;

    public CPGameList(int id, String lang, List<Integer> gameIds, int order) {
        super(id, lang);

        this.ordering = order;
        this.gameIds = gameIds;

        // List items use the shared list-item page as their template, and clicking one navigates
        // to the full content page id taken from ApplicationContext.
        listItem = new CPListItem(ApplicationContext.contentListItemPage, lang);
        contentPageId = ApplicationContext.contentFullPage;

        this.games = new ArrayList<Game>();
        // Games are loaded in the order of gameIds, one lookup per id, so the list shows that
        // order.
        for (Integer gameId : gameIds) {
            Game game = GameDAO.getInstance(getContext()).selectByIdAndLang(gameId, lang);
            this.games.add(game);
        }
    }

    public void setLocation(Location location) {
        mLocation = location;
    }

    protected String buildListItem(Game game) {
        if (game == null) return "";

        String html = "";
        // Without a list-item page (id 0) the template is empty and every replace below changes
        // nothing, so the item renders as an empty string.
        if (listItem != null && listItem.getId() != 0)
            html = listItem.getContent().getContent_start();

        // Only a plain <li> tag gets the click handler, e.g. game 3 and page 20 give <li
        // onclick="navigateGameContent(3, 20)">.
        html = html.replace("<li>",
                String.format("<li onclick=\"navigateGameContent(%d, %d)\">", game.getId(), contentPageId));

        html = html.replace("<!-- PH_GAME_TITLE_PH -->", game.getName());

        String img = String.format(Locale.US, "<img src=\"%s\" alt=\"\" />",
                ApplicationContext.getGamesDir() + File.separator + game.getId() + ".png");
        html = html.replace("<!-- PH_GAME_IMAGE_PH -->", img);

        html = html.replace("<!-- PH_GAME_SHORT_DESC_PH -->", game.getShortDescription());
        return html;
    }

    @Override
    protected void renderBody() {
        String html = getContent().getContent_start();
        if (html != null) {
            // Set the search button state
            if (ordering == PageFactory.ORDER_ABC){
                // ABC ordering and the three listed order codes each activate a different button
                // by appending _aktiv to its class name.
                html = html.replace("abc-sorrend-gomb", "abc-sorrend-gomb_aktiv");
            }
            // Legkozelebb gomb legkozelebb-gomb_aktiv
            else if (ordering == 91011121 || ordering == 12345678 || ordering == 9999) {
                //legkozelebb gomb kiválasztva lesz
                html = html.replace("legkozelebb-gomb", "legkozelebb-gomb_aktiv");
            }
        }
        else {
            html = "";
        }

        for (Game game : games) {
            String item = buildListItem(game);
            html += item;
        }

        html = html.concat(getContent().getContent_end());

        setContentPart(Enums.PagePartName.ptnBody, html);
    }

    @Override
    protected void renderDeviceReadyScript() {
        super.renderDeviceReadyScript();

        StringBuilder sb = new StringBuilder();
        sb.append("$('.off,.on').click(function() {");
        sb.append("   if ($(this).hasClass('off')) {");
        sb.append("     $(this).removeClass('off').addClass('on');");
        sb.append("   }");
        sb.append("   else if ($(this).hasClass('on')) {");
        sb.append("     $(this).removeClass('on').addClass('off');");
        sb.append("   }");
        // Returning false from a jQuery handler stops both the default action and the propagation
        // of the click.
        sb.append("   return false;");
        sb.append("});");
        setContentPart(Enums.PagePartName.ptnDeviceReadyScript, sb.toString());
    }
}
