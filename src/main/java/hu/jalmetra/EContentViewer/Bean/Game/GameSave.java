/*
 * Score board of one game level, written to an org.json object by toJson and rebuilt by fromJson,
 * so the two methods must keep the same keys. Each entry becomes an object with name, score and
 * time inside the items array. Unlike several beans in this package, it does not implement
 * Serializable.
 */
package hu.jalmetra.EContentViewer.Bean.Game;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The score board entries of one game level. */
public class GameSave {

    /**
     * One board entry; its public fields are written and read without any checks.
     */
    public static class GameSaveItem {
        public String name;
        public int score;
        public int time;
    }

    private int gameId;
    private int gameLevelId;
    private String gameName;
    private String levelName;
    /**
     * Starts empty; fromJson appends to this list, and setItems may replace it.
     */
    private List<GameSaveItem> items = new ArrayList<>();

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public int getGameLevelId() {
        return gameLevelId;
    }

    public void setGameLevelId(int gameLevelId) {
        this.gameLevelId = gameLevelId;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public List<GameSaveItem> getItems() {
        return items;
    }

    public void setItems(List<GameSaveItem> items) {
        this.items = items;
    }

    /** {"gameId":1,"gameLevelId":2,"gameName":"..","levelName":"..","items":[{"name":"Anna","score":30,"time":95}]} */
    public JSONObject toJson() throws JSONException {
        JSONArray array = new JSONArray();
        // Entries are written in list order, so a round trip through fromJson keeps their order.
        for (GameSaveItem item : items)
            array.put(new JSONObject().put("name", item.name).put("score", item.score).put("time", item.time));
        // JSONObject.put with a null value removes the key, so a null gameName or levelName is
        // left out and comes back as "" from fromJson.
        return new JSONObject().put("gameId", gameId).put("gameLevelId", gameLevelId)
                .put("gameName", gameName).put("levelName", levelName).put("items", array);
    }

    public static GameSave fromJson(JSONObject o) throws JSONException {
        GameSave save = new GameSave();
        // gameId and gameLevelId are required: getInt throws JSONException when either is missing
        // or cannot be read as an int, while the other keys fall back to defaults.
        save.gameId = o.getInt("gameId");
        save.gameLevelId = o.getInt("gameLevelId");
        // optString yields "" for a missing name.
        save.gameName = o.optString("gameName");
        save.levelName = o.optString("levelName");
        JSONArray array = o.optJSONArray("items");
        // A missing items array leaves the list empty; the null check in the loop condition runs
        // before length is called.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject itemJson = array.getJSONObject(i);
            GameSaveItem item = new GameSaveItem();
            item.name = itemJson.optString("name");
            // optInt yields 0 for a missing or non-numeric score or time.
            item.score = itemJson.optInt("score");
            item.time = itemJson.optInt("time");
            save.items.add(item);
        }
        return save;
    }
}
