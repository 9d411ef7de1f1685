/*
 * Serializable sliding-puzzle settings filled by setters: two int flags and the image file.
 */
package hu.jalmetra.EContentViewer.Bean.Game;

import java.io.Serializable;

/** A sliding puzzle of one image. */
public class TaskItemSlider implements Serializable {

    /**
     * isNumber and isShow are ints, not booleans; nothing here limits them to 0 or 1.
     */
    private int isNumber;
    private int isShow;
    private String file;

    public void setIsNumber(int isNumber) {
        this.isNumber = isNumber;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public void setFile(String file) {
        this.file = file;
    }
}
