/*
 * Robolectric tests of the game list and game pages, of GameUtil.processGamePack, and of game
 * states and saves kept through Prefs. Every test starts the test server. listAndPageAfterSync
 * also syncs; the other tests store a bare game row with row and fetch its pack with
 * Conn.downloadGame before processing it. A game page is opened with the full page content id and
 * a GameID extra, and its HTML is checked for the buttons that fit the pack and the saved states.
 * Parsed beans are read through reflection, by field name.
 */
package hu.jalmetra.EContentViewer;

import static hu.jalmetra.EContentViewer.TestApp.html;
import static hu.jalmetra.EContentViewer.TestApp.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import hu.jalmetra.EContentViewer.Activity.ContentViewActivity;
import hu.jalmetra.EContentViewer.Bean.Game.Game;
import hu.jalmetra.EContentViewer.Bean.Game.GameSave;
import hu.jalmetra.EContentViewer.Bean.Game.GameState;
import hu.jalmetra.EContentViewer.Util.GameUtil;
import hu.jalmetra.EContentViewer.db.Conn;
import hu.jalmetra.EContentViewer.db.DAO.GameDAO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GamesTest {

    /**
     * The Robolectric application, used as the Context for GameDAO and Prefs.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
    }

    /**
     * Intent for one game's page: page(1) opens game 1 on the full page content.
     */
    private static Intent page(int gameId) {
        return new Intent().putExtra("ContentID", ApplicationContext.contentFullPage).putExtra("GameID", gameId);
    }

    /** A game row as the sync stores it, without its pack. */
    private void row(int id) {
        // Every row gets the name G followed by its id, so game 3, which has no pack, can be
        // recognised as still named G3 after processing.
        GameDAO.getInstance(app).insertOrUpdateAll(Collections.singletonList(new Game(id, "hu", "G" + id, "", "", "2026-01-10 10:00:00")));
    }

    /**
     * Builds the state through fromJson with a fixed score of 30. The completed ids pass through
     * Arrays.toString, so state(1, 1, 12) gets completedItems [12] and state(1, 2) gets [].
     */
    private static GameState state(int game, int level, int... completed) throws Exception {
        return GameState.fromJson(new JSONObject().put("gameId", game).put("gameLevelId", level).put("score", 30)
                .put("completedItems", new org.json.JSONArray(Arrays.toString(completed))));
    }

    /** A private field of a parsed bean (the beans have no getters the app does not use). */
    private static Object f(Object o, String name) throws Exception {
        // getDeclaredField finds only fields declared on the object's own class, so the name must
        // be one of those.
        Field field = o.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(o);
    }

    /** Job 12: after the sync the list shows the games and a game's page its levels to launch. */
    @Test
    public void listAndPageAfterSync() throws Exception {
        TestApp.sync();
        // Content 7 is the game list; game 2's link leads to the full page content.
        String list = html(open(new Intent().putExtra("ContentID", 7)).get());
        assertTrue(list, list.contains("Állatkerti kvíz") && list.contains("Szójátékok")
                && list.contains("navigateGameContent(2, " + ApplicationContext.contentFullPage + ")"));
        String page = html(open(page(1)).get());
        // With the synced pack, game 1 shows both of its levels to launch and neither a download
        // nor a new game button.
        assertTrue(page, page.contains("Könnyű") && page.contains("launchGame(1,1)") && page.contains("launchGame(1,2)"));
        assertFalse(page.contains("downloadGame(1)") || page.contains("newGame(1)"));
    }

    /** No pack: download button, which fetches and parses it; a saved state: only that level, and newGame. */
    @Test
    public void pageFollowsDownloadAndSavedState() throws Exception {
        // Only the row exists, so the page offers the download and nothing to launch.
        row(1);
        final ContentViewActivity a = open(page(1)).get();
        assertTrue(html(a).contains("downloadGame(1)") && !html(a).contains("launchGame("));
        // The download finishes later, so the test polls the page until level 2 can be launched.
        a.new MyPlugin().downloadGame(1);
        TestApp.runUntil(() -> html(a).contains("launchGame(1,2)"));
        assertFalse(html(a).contains("downloadGame(1)"));

        // A saved state for game 1 level 2, plus one for game 2, narrows the page to that level
        // with continue and new game buttons. Könnyű, the other level's name, disappears.
        Prefs.saveGameStates(app, Arrays.asList(state(1, 2), state(2, 3)));
        final ContentViewActivity b = open(page(1)).get();
        String html = html(b);
        assertTrue(html, html.contains("Nehéz") && html.contains("continue") && html.contains("launchGame(1,2)")
                && html.contains("newGame(1)") && !html.contains("Könnyű"));
        // newGame drops game 1's state, so the page shows level 1 again and only game 2's state is
        // left, a count of 1.
        b.new MyPlugin().newGame(1);
        TestApp.runUntil(() -> html(b).contains("launchGame(1,1)"));
        assertEquals(1, Prefs.getGameStates(app).size());
    }

    /** processGamePack: levels, items' point pairs, tasks per type, stored with the game. */
    @Test
    public void packParsing() throws Exception {
        row(1);
        row(2);
        // Both packs are fetched. Game 1 is processed as fetched; game 2's files are edited on
        // disk first.
        Conn.downloadGame(1);
        Conn.downloadGame(2);
        GameUtil.getInstance().processGamePack(1, "hu");
        Path items = Paths.get(ApplicationContext.getGameDir(2), "game_2.json");
        Path tasks = Paths.get(ApplicationContext.getGameDir(2), "game_2_game_tasks.json");
        // The first coordinate pair gains a third number. The asserts below still expect one
        // coordinate for game 2's first item.
        Files.write(items, new String(Files.readAllBytes(items), "UTF-8").replace("[46.2349,20.0998]", "[46.2349,20.0998,46.3]").getBytes("UTF-8"));
        // The task time "180" becomes "3 min", which is not a plain number. The parsed time is
        // then 0, while the score of 20 is kept.
        Files.write(tasks, new String(Files.readAllBytes(tasks), "UTF-8").replace("\"180\"", "\"3 min\"").getBytes("UTF-8"));
        GameUtil.getInstance().processGamePack(2, "hu");

        Game one = GameDAO.getInstance(app).selectByIdAndLang(1, "hu");
        // Index 1 is the second level.
        assertEquals("Nehéz", one.getLevels().get(1).getName());
        assertEquals(3, ((List<?>) f(one.getItems().get(0), "coordinates")).size());
        assertEquals("map.png", one.getMapFile());
        // The first task's first item has three answers, and the first is marked right with
        // isRight 1.
        List<?> answers = (List<?>) f(((List<?>) f(one.getTasks().get(0), "taskItems")).get(0), "answers");
        assertEquals(3, answers.size());
        assertEquals(1, f(answers.get(0), "isRight"));

        Game two = GameDAO.getInstance(app).selectByIdAndLang(2, "hu");
        assertEquals(1, ((List<?>) f(two.getItems().get(0), "coordinates")).size());
        assertEquals(0, f(two.getTasks().get(0), "time"));
        assertEquals(20, f(two.getTasks().get(0), "score"));
        // Joins the words' answers with a space after each, hence the trailing space in the
        // expected text.
        StringBuilder words = new StringBuilder();
        for (Object w : (List<?>) f(((List<?>) f(two.getTasks().get(0), "taskItems")).get(0), "words"))
            words.append(f(w, "answer")).append(' ');
        assertEquals("LAMA ARA TEKNŐS TIGRIS ", words.toString());
        // In the second task, the second word of its first item has four coords.
        assertEquals(4, ((List<?>) f(((List<?>) f(((List<?>) f(two.getTasks().get(1), "taskItems")).get(0), "words")).get(1), "coords")).size());

        // a pack without its task file still gives its items; a game the server has no pack for stays as stored
        Files.delete(tasks);
        // With the task file gone, processing still returns the game with its parsed items.
        assertEquals(1, ((List<?>) f(GameUtil.getInstance().processGamePack(2, "hu").getItems().get(0), "coordinates")).size());
        row(3);
        Conn.downloadGame(3);
        // Game 3 has a row but no pack, so the result keeps the stored name G3.
        assertEquals("G3", GameUtil.getInstance().processGamePack(3, "hu").getName());
    }

    /** Job 14: states by game and level, removal, saves added to or created with the level's name, completed items. */
    @Test
    public void statesAndSaves() throws Exception {
        row(1);
        Conn.downloadGame(1);
        Game game = GameUtil.getInstance().processGamePack(1, "hu");
        GameUtil util = GameUtil.getInstance();
        // Stored states: game 1 level 1 with item 12 completed, game 1 level 2, and game 2 level
        // 3. getStateOfGame matches game and level together, so (2, 1) is null and game 1 has two
        // states.
        Prefs.saveGameStates(app, Arrays.asList(state(1, 1, 12), state(1, 2), state(2, 3)));
        assertNotNull(util.getStateOfGame(1, 2));
        assertNull(util.getStateOfGame(2, 1));
        assertEquals(2, util.getStatesOfGame(1).size());

        // Applies the completed list of game 1 level 1's state, [12], so only the second item is
        // marked.
        util.setItemsCompleted(game, 1);
        assertEquals(false, f(game.getItems().get(0), "completed"));
        assertEquals(true, f(game.getItems().get(1), "completed"));

        // The state passed in is a new object, so removal and the list assert below depend on
        // states comparing equal by value.
        util.removeState(state(1, 1));
        assertEquals(Arrays.asList(state(1, 2)), util.getStatesOfGame(1));

        // The two saves for level 2 go into one save with two entries, the later one at index 1
        // with score 30. The save for level 1 creates a second save, and each save's JSON carries
        // its level's name.
        util.saveGame(state(1, 2), "Anna", "hu");
        util.saveGame(state(1, 2), "Béla", "hu");
        util.saveGame(state(1, 1), "Cili", "hu");
        List<GameSave> saves = Prefs.getGameSaves(app);
        assertEquals(2, saves.size());
        assertEquals("Béla", saves.get(0).getItems().get(1).name);
        assertEquals(30, saves.get(0).getItems().get(1).score);
        assertEquals("Nehéz", saves.get(0).toJson().getString("levelName"));
        assertEquals("Könnyű", saves.get(1).toJson().getString("levelName"));
    }
}
