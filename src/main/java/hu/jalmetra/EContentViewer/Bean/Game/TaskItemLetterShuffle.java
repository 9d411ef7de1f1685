package hu.jalmetra.EContentViewer.Bean.Game;

import java.io.Serializable;

/** A question whose answer is shown with its letters shuffled. */
public class TaskItemLetterShuffle implements Serializable {

    private final String question;
    private final String answer;

    /**
     * Both strings are final and are set once here.
     */
    public TaskItemLetterShuffle(String question, String answer) {
        this.question = question;
        this.answer = answer;
    }
}
