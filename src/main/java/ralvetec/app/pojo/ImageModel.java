package ralvetec.app.pojo;

/**
 * An image attached to a PDF, as shown in the PDFs tab's image list.
 */
public class ImageModel {
    private final String name;
    private final String path;

    public ImageModel(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
