package hu.jalmetra.EContentViewer.Bean.Game;

import java.io.Serializable;
import java.util.List;

/** A task of a game: its type, time limit, score and the type's items (TaskItem* beans). */
public class GameTask implements Serializable {

    private int id;
    private int gameType;
    private int time;
    private int score;
    /**
     * The element class varies with gameType, so the list is List<?> and readers have to cast.
     */
    private List<?> taskItems;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getGameType() {
        return gameType;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setTaskItems(List<?> taskItems) {
        this.taskItems = taskItems;
    }
}
