/*
 * Serializable quiz question fixed at construction, with the list of its answers.
 */
package hu.jalmetra.EContentViewer.Bean.Game;

import java.io.Serializable;
import java.util.List;

/** A quiz question with its answers, each marked right (1) or wrong. */
public class TaskItemQuiz implements Serializable {

    public static class QuizAnswer implements Serializable {
        private final String text;
        /**
         * Kept as an int, not a boolean; nothing here limits it to 0 or 1.
         */
        private final int isRight;

        public QuizAnswer(String text, int isRight) {
            this.text = text;
            this.isRight = isRight;
        }
    }

    private final String question;
    /**
     * The caller's list is stored as it is, and its size is not checked.
     */
    private final List<QuizAnswer> answers;

    public TaskItemQuiz(String question, List<QuizAnswer> answers) {
        this.question = question;
        this.answers = answers;
    }
}
