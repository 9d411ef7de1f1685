package hu.jalmetra.EContentViewer.db.Bean;

/** An answer of a scratch task and whether it is the right one. */
public class Answer extends BeanBase {

    private String text;
    /**
     * isTrue is false until setTrue is called.
     */
    private boolean isTrue;

    public void setText(String text) {
        this.text = text;
    }

    public void setTrue(boolean isTrue) {
        this.isTrue = isTrue;
    }
}
