/*
 * Serializable game level whose id, sort order and name are fixed by the constructor; its
 * score-range messages are attached later through setMessages.
 */
package hu.jalmetra.EContentViewer.Bean.Game;

import java.io.Serializable;
import java.util.List;

/** A difficulty level of a game with its messages per score range. */
public class GameLevel implements Serializable {

    /**
     * Pairs a message text with the score range given by from and to; nothing here checks that
     * from is not greater than to.
     */
    public static class Message implements Serializable {
        public int from;
        public int to;
        public String message;
    }

    private final int id;
    private final int sortOrder;
    private final String name;
    /**
     * The only non-final field; it stays null until setMessages runs.
     */
    private List<Message> messages;

    public GameLevel(int id, int sortOrder, String name) {
        this.id = id;
        this.sortOrder = sortOrder;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }
}
