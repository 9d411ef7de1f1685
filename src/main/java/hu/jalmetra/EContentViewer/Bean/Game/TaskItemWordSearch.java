/*
 * Serializable word-search grid fixed at construction: a name, the x and y sizes, and the words,
 * each with its letter cells. Word copies android Pair cells into int arrays so the object can be
 * serialized.
 */
package hu.jalmetra.EContentViewer.Bean.Game;

import android.util.Pair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A word search grid and the words hidden in it. */
public class TaskItemWordSearch implements Serializable {

    public static class Word implements Serializable {
        private final String word;
        /** The letters' cells as {x, y}; android.util.Pair is not Serializable. */
        private final List<int[]> coords = new ArrayList<>();

        /**
         * Copies each Pair into an int array, e.g. Pair(3, 5) becomes {3, 5}; a null part or a
         * null list throws NullPointerException.
         */
        public Word(String word, List<Pair<Integer, Integer>> coords) {
            this.word = word;
            for (Pair<Integer, Integer> pair : coords)
                this.coords.add(new int[]{pair.first, pair.second});
        }
    }

    private final String name;
    private final int xDimension;
    private final int yDimension;
    private final List<Word> words;

    /**
     * The words list is stored as given, and nothing here checks that each word's cells fall
     * inside xDimension by yDimension.
     */
    public TaskItemWordSearch(String name, int xDimension, int yDimension, List<Word> words) {
        this.name = name;
        this.xDimension = xDimension;
        this.yDimension = yDimension;
        this.words = words;
    }
}
