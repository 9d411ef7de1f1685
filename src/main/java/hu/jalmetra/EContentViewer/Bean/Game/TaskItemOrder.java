/*
 * Serializable ordering task filled by setters: a question and its items, each with a text and a
 * sortOrder number.
 */
package hu.jalmetra.EContentViewer.Bean.Game;

import java.io.Serializable;
import java.util.List;

/** A question whose items are to be put in order. */
public class TaskItemOrder implements Serializable {

    /**
     * Text and sortOrder are both fixed at construction and have no getters here.
     */
    public static class OrderItem implements Serializable {
        private final String text;
        private final int sortOrder;

        public OrderItem(String text, int sortOrder) {
            this.text = text;
            this.sortOrder = sortOrder;
        }
    }

    private String question;
    /**
     * Null until setItems runs; the caller's list is stored as it is.
     */
    private List<OrderItem> items;

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setItems(List<OrderItem> items) {
        this.items = items;
    }
}
