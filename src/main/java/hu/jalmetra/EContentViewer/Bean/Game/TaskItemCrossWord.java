/*
 * Serializable crossword data fixed at construction: the solution answer with its column, and the
 * words, each with a definition, an answer and a start cell. Of a word, only its start row can be
 * read back here.
 */
package hu.jalmetra.EContentViewer.Bean.Game;

import java.io.Serializable;
import java.util.List;

/** A crossword: the words by start row and the column of the solution. */
public class TaskItemCrossWord implements Serializable {

    /**
     * A word's start cell is given by startCol and startRow; only getStartRow exposes it.
     */
    public static class Word implements Serializable {
        private final String definition;
        private final String answer;
        private final int startCol;
        private final int startRow;

        public Word(String definition, String answer, int startCol, int startRow) {
            this.definition = definition;
            this.answer = answer;
            this.startCol = startCol;
            this.startRow = startRow;
        }

        public int getStartRow() {
            return startRow;
        }
    }

    private final String name;
    private final String answer;
    private final int answerCol;
    private final List<Word> words;

    public TaskItemCrossWord(String name, String answer, int answerCol, List<Word> words) {
        this.name = name;
        this.answer = answer;
        this.answerCol = answerCol;
        // The caller's list is stored as it is, not copied, so later changes to that list show
        // here.
        this.words = words;
    }
}
