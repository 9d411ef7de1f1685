/*
 * Serializable scratch-picture task filled by setters: a question, a rotate flag, the image file
 * and the answers, which are Answer beans from the db package.
 */
package hu.jalmetra.EContentViewer.Bean.Game;

import hu.jalmetra.EContentViewer.db.Bean.Answer;

import java.io.Serializable;
import java.util.List;

/** A picture to scratch off, with a question and three answers. */
public class TaskItemScratch implements Serializable {

    private String question;
    private boolean rotate;
    private String file;
    /**
     * Stays null until setAnswers runs; the list is stored as given, and its size is not checked
     * here.
     */
    private List<Answer> answers;

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setRotate(boolean rotate) {
        this.rotate = rotate;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setAnswers(List<Answer> answers) {
        this.answers = answers;
    }
}
