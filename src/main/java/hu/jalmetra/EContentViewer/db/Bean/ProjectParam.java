package hu.jalmetra.EContentViewer.db.Bean;

/** A named setting of the project (a row of the project_params table). */
public class ProjectParam extends BeanBase {

    private String key;
    private String value;

    /**
     * The value may be null. EventDAO treats a null value as no setting.
     */
    public ProjectParam(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
