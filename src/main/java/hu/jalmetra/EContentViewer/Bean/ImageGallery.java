package hu.jalmetra.EContentViewer.Bean;

import java.io.Serializable;

/** An image of a gallery: its name, description and file path. */
public class ImageGallery implements Serializable {

    /**
     * The fields stay null until their setters are called.
     */
    private String name;
    private String description;
    private String path;

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
