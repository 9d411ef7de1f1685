/*
 * Progress of one game level, made of score, time and completed station ids, kept as JSON through
 * toJson and fromJson. Completed items are stored as a bare array of ids, not as objects. equals
 * and hashCode use only gameId and gameLevelId, so in a HashSet or in a list lookup, two states of
 * the same level with different scores count as the same element.
 */
package hu.jalmetra.EContentViewer.Bean.Game;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The saved progress of one game level; equal when game and level match. */
public class GameState {

    /**
     * Wraps a completed game item's id; in JSON it is written as the bare number.
     */
    public static class Item {
        public int gameItemId;
    }

    private int gameId;
    private int gameLevelId;
    private int score;
    private int time;
    /**
     * Starts empty and is the same list that getCompletedItems hands out, so changes made through
     * the returned list change this state.
     */
    private List<Item> completedItems = new ArrayList<>();

    public int getGameId() {
        return gameId;
    }

    public int getGameLevelId() {
        return gameLevelId;
    }

    public int getScore() {
        return score;
    }

    public int getTime() {
        return time;
    }

    public List<Item> getCompletedItems() {
        return completedItems;
    }

    /** {"gameId":1,"gameLevelId":2,"score":30,"time":95,"completedItems":[11,12]} */
    public JSONObject toJson() throws JSONException {
        JSONArray items = new JSONArray();
        for (Item item : completedItems)
            items.put(item.gameItemId);
        return new JSONObject().put("gameId", gameId).put("gameLevelId", gameLevelId)
                .put("score", score).put("time", time).put("completedItems", items);
    }

    public static GameState fromJson(JSONObject o) throws JSONException {
        GameState state = new GameState();
        // gameId and gameLevelId are required and throw JSONException when missing; score and time
        // fall back to 0.
        state.gameId = o.getInt("gameId");
        state.gameLevelId = o.getInt("gameLevelId");
        state.score = o.optInt("score");
        state.time = o.optInt("time");
        JSONArray items = o.optJSONArray("completedItems");
        // A missing completedItems array leaves the list empty; getInt throws for an entry that is
        // not a number.
        for (int i = 0; items != null && i < items.length(); i++) {
            Item item = new Item();
            item.gameItemId = items.getInt(i);
            state.completedItems.add(item);
        }
        return state;
    }

    @Override
    public boolean equals(Object o) {
        // Equality ignores score, time and completed items, e.g. level 2 of game 1 with score 30
        // equals level 2 of game 1 with score 0.
        return o instanceof GameState && ((GameState) o).gameId == gameId && ((GameState) o).gameLevelId == gameLevelId;
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, e.g. gameId 1 and level 2 give 31*1+2 = 33.
        return 31 * gameId + gameLevelId;
    }
}
