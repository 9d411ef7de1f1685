package hu.jalmetra.EContentViewer.Bean.Game;

import java.io.Serializable;

/** A statement that is true (1) or false. */
public class TaskItemYesNoQuiz implements Serializable {

    private final String text;
    private final int isTrue;

    /**
     * isTrue is an int flag, and 1 marks a true statement.
     */
    public TaskItemYesNoQuiz(String text, int isTrue) {
        this.text = text;
        this.isTrue = isTrue;
    }
}
