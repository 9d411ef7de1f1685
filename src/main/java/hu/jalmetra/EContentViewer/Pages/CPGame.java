/*
 * Renders the detail page of one game by filling placeholders in the page's HTML template with the
 * game's image, title, description and buttons. The constructor loads the game in the page's
 * language and publishes it as the selected game in ApplicationContext; renderBody tags the
 * favourite and rating buttons with ids, passes the start template through buildGameHtml and
 * appends the end part. Which buttons and difficulty entries appear depends on whether the game is
 * on the device, whether games are downloaded at start, and whether saved states exist for it.
 */
package hu.jalmetra.EContentViewer.Pages;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Bean.Game.Game;
import hu.jalmetra.EContentViewer.Bean.Game.GameLevel;
import hu.jalmetra.EContentViewer.Bean.Game.GameState;
import hu.jalmetra.EContentViewer.Enums;
import hu.jalmetra.EContentViewer.Util.GameUtil;
import hu.jalmetra.EContentViewer.Util.Toolkit;
import hu.jalmetra.EContentViewer.db.Conn;
import hu.jalmetra.EContentViewer.db.DAO.GameDAO;

import java.io.File;
import java.util.List;
import java.util.Locale;

@SuppressWarnings({"WeakerAccess", "unused"})
public class CPGame extends CPContent {
    
    // Class names of the favourite and rating buttons in their active and inactive states.
    public static final String KEDVENC_ON = "kedvencek-gomb_aktiv";
    public static final String KEDVENC_OFF = "kedvencek-gomb";
    public static final String ERTEKELES_ON = "ertekeles-gomb_aktiv";
    public static final String ERTEKELES_OFF = "ertekeles-gomb";

    private Game game;

    public CPGame(int id, String lang, int gameId) {
        super(id, lang);

        // The game is stored and published even when the lookup gives null; buildGameHtml then
        // returns an empty start part.
        GameDAO gameDAO = GameDAO.getInstance(getContext());
        this.game = gameDAO.selectByIdAndLang(gameId, lang);
        ApplicationContext.setSelectedGame(this.game);
    }

    // Each replace swaps every occurrence of a placeholder, and placeholders whose branch is not
    // taken stay in the HTML as comments. The image path is the games directory plus the game id,
    // e.g. id 7 gives <gamesDir>/7.png.
    private String buildGame(String template) {
        String html = template;
        String img = String.format(Locale.US, "<img src=\"%s\" alt=\"\" />",
                ApplicationContext.getGamesDir() + File.separator + this.game.getId() + ".png");
        html = html.replace("<!-- PH_GAME_IMAGE_PH -->", img);
        html = html.replace("<!-- PH_GAME_TITLE_PH -->", this.game.getName());
        html = html.replace("<!-- PH_GAME_LONG_DESC_PH -->", this.game.getLongDescription());

        String htmlHelpBtn = "<a><div class=\"help basic text button\"><div class=\"label\"></div></div></a>";
        html = html.replace("<!-- PH_BUTTONS_HELP_GPX_PH -->", htmlHelpBtn);

        String htmlDownloadBtn = "";
        String htmlHighScoreBtn = "";
        String htmlNewGameBtn = "";
        String htmlDeleteBtn = "";
        String diffItems = "";
        String htmlBlockUpdateDownload = "";

        // If the game is not downloaded, than draw the download btn.
        if (!ApplicationContext.isGameExists(this.game.getId())) {
            // draw download btn
            htmlDownloadBtn = String.format(Locale.US, "<a onClick=\"downloadGame(%d)\">" +
                            "<div class=\"basic text download button\"><div class=\"label\"></div></div>" +
                            "</a>",
                    this.game.getId());
            // For a game not on the device only the download button is filled; the highscore, new
            // game, delete, update and difficulty placeholders are left in place.
            html = html.replace("<!-- PH_BUTTONS_GAME_DOWNLOAD_PH -->", htmlDownloadBtn);

            // the game cannot be played now, so we dont show the difficulty btns
        }
        // The game is present on the device
        else {
            // draw update button if the games are not downloaded at start
            if(!Conn.GAMES_DOWNLOAD_AT_START && this.game.hasUpdate()) {
                // Reached only when games are not downloaded at start and the game reports an
                // update; the delete button below needs only the first of these conditions.
                htmlBlockUpdateDownload = String.format(Locale.US, "<div class=\"update simple white text block\">" +
                        "<a onClick=\"updateGame('%d')\">" +
                        "<div class=\"icon\"></div><div class=\"content\"><div class=\"plain text action button\"></div></div>" +
                        "</a>" +
                        "</div>" +
                        "<div class=\"divider\"></div>", this.game.getId());
                // replace the update block placeholder with the upate block html
                html = html.replace("<!-- PH_BLOCK_UPDATE_PH -->",htmlBlockUpdateDownload);
            }
            // torles gomb
            if (!Conn.GAMES_DOWNLOAD_AT_START) {
                htmlDeleteBtn = String.format(Locale.US, "<a onClick=\"deleteGame('%d')\">" +
                                "<div class=\"basic text delete button\"><div class=\"label\"></div></div></a>",
                        this.game.getId());
                html = html.replace("<!-- PH_BUTTONS_GAME_DELETE_PH -->", htmlDeleteBtn);
            }

            // Check if there is any GameState
            List<GameState> gameStates = GameUtil.getInstance().getStatesOfGame(this.game.getId());
            List<GameLevel> gameLevels = this.game.getLevels();

            // There are states of the game
            if (gameStates != null && !gameStates.isEmpty()) {
                // events on btns
                // highscore click event
                htmlHighScoreBtn = String.format(Locale.US, "<a onCLick=\"showScoreBoard(%d,%d)\">" +
                        "<div class=\"highscores basic text button\"><div class=\"label\"></div></div></a>", this.game.getId(), ApplicationContext.getSelectedGameLevel());
                // The highscore button is the same in both branches and passes the game id with
                // the level currently selected in ApplicationContext.
                html = html.replace("<!-- PH_BUTTONS_HIGHSCORE_PH -->", htmlHighScoreBtn);

                // new game click event
                htmlNewGameBtn = String.format(Locale.US, "<a onClick=\"newGame(%d)\">" +
                        "<div class=\"new-game basic text button\"><div class=\"label\"></div></div></a>", this.game.getId());
                html = html.replace("<!-- PH_BUTTONS_NEW_GAME_PH -->", htmlNewGameBtn);

                // only the level of the saved state can be continued
                GameState gs = gameStates.get(0);
                // Only the first saved state counts: the level whose id matches its level id
                // becomes a single continue entry, and if no level matches, the difficulty
                // placeholder stays unfilled.
                for (GameLevel lvl : gameLevels) {
                    if (lvl.getId() != gs.getGameLevelId()) continue;
                    diffItems = String.format(Locale.US, "<li class=\"difficulty item\"><h1 class=\"title\">%s</h1>" +
                            "<div class=\"action\">" +
                            "<a onClick=\"launchGame(%d,%d)\">" +
                            "<div class=\"start-difficulty basic text button continue\"><div class=\"label\"></div></div></a>" +
                            "</div></li>", lvl.getName(), this.game.getId(), lvl.getId());
                    html = html.replace("<!-- PH_DIFFICULTY_ITEM_PH -->", diffItems);
                    break;
                }
            } else {
                htmlHighScoreBtn = String.format(Locale.US, "<a onCLick=\"showScoreBoard(%d,%d)\">" +
                        "<div class=\"highscores basic text button\"><div class=\"label\"></div></div></a>", this.game.getId(), ApplicationContext.getSelectedGameLevel());
                html = html.replace("<!-- PH_BUTTONS_HIGHSCORE_PH -->", htmlHighScoreBtn);

                // If there are no states for the game, then every level can be started
                StringBuilder sb = new StringBuilder();
                // With no saved states each level gets a start entry in list order, e.g. two
                // levels produce two list items, each calling launchGame with the game id and that
                // level's id.
                for (int i = 0; i < gameLevels.size(); i++) {
                    sb.append(String.format(Locale.US, "<li class=\"difficulty item\"><h1 class=\"title\">%s</h1>" +
                            "<div class=\"action\"><a onClick=\"launchGame(%d,%d)\">" +
                            "<div class=\"start-difficulty basic text button\"><div class=\"label\"></div></div></a>" +
                            "</div></li>", gameLevels.get(i).getName(), this.game.getId(), gameLevels.get(i).getId()));
                }
                diffItems = sb.toString();
                html = html.replace("<!-- PH_DIFFICULTY_ITEM_PH -->", diffItems);
            }
        }

        return html;
    }

    protected String buildGameHtml(String tpl) {
        // An empty string for a missing game leaves renderBody with only the end part.
        String html = "";
        if (this.game != null) {
            html = buildGame(tpl);
        }
        return html;
    }

    @Override
    protected void renderBody() {
        String start = "";
        String end = "";
        // Without content, or with an empty start part, both start and end stay blank and the body
        // is empty.
        if (getContent() != null && !Toolkit.isNullOrEmpty(getContent().getContent_start())) {
            start = getContent().getContent_start();
                try {
                    //kedvenc és értékelés gombok id-jainak beállítása
                    if (start.contains("class=\"kedvencek-gomb")) {
                        // Matching on the class prefix also catches the active variants, so both
                        // states of each button get the ids fav and rate; an exception from these
                        // replaces is only printed and rendering continues.
                        start = start.replace("class=\"kedvencek-gomb", "id=\"fav\" class=\"kedvencek-gomb");
                    }
                    if (start.contains("class=\"ertekeles-gomb")) {
                        start = start.replace("class=\"ertekeles-gomb", "id=\"rate\" class=\"ertekeles-gomb");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            start = buildGameHtml(start);
            // The body is the filled start part followed by the unchanged end part.
            end = end.concat(getContent().getContent_end());
        }

        StringBuilder sbContent = new StringBuilder();
        sbContent.append(start).append(end);
        String body = sbContent.toString();
        setContentPart(Enums.PagePartName.ptnBody, body);
    }
}
