package hu.jalmetra.EContentViewer.Bean.Game;

import java.io.Serializable;

/** A hangman question with its answer and the number of attempts. */
public class TaskItemHangman implements Serializable {

    private final String question;
    private final String answer;
    private final int attemptNum;

    /**
     * All three values are final and are fixed once built.
     */
    public TaskItemHangman(String question, String answer, int attemptNum) {
        this.question = question;
        this.answer = answer;
        this.attemptNum = attemptNum;
    }
}
