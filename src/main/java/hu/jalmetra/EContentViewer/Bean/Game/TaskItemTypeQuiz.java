package hu.jalmetra.EContentViewer.Bean.Game;

import java.io.Serializable;

/** A question whose answer is typed in. */
public class TaskItemTypeQuiz implements Serializable {

    private final String text;
    private final String answer;

    /**
     * text holds the question, and answer holds the expected typed reply.
     */
    public TaskItemTypeQuiz(String text, String answer) {
        this.text = text;
        this.answer = answer;
    }
}
