/*
 * Serializable memory board settings filled by setters: column and row counts and two lists of
 * file names.
 */
package hu.jalmetra.EContentViewer.Bean.Game;

import java.io.Serializable;
import java.util.List;

/** A memory board: its size, card images and result images. */
public class TaskItemMemory implements Serializable {

    private int column;
    private int row;
    /**
     * Null until setFiles runs; the stored list is the caller's own list, not a copy.
     */
    private List<String> files;
    private List<String> resultFiles;

    public void setColumn(int column) {
        this.column = column;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public void setFiles(List<String> files) {
        this.files = files;
    }

    public void setResultFiles(List<String> resultFiles) {
        this.resultFiles = resultFiles;
    }
}
