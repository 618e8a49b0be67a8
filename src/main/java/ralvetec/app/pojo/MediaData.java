package ralvetec.app.pojo;

import java.io.Serializable;

/**
 * One media file of a take row: its path, its kind, and whether it is selected for deletion.
 */
public class MediaData implements Serializable {

    public enum MediaType {IMAGE, VIDEO, AUDIO}

    private final String filePath;
    private final MediaType type;
    private boolean selected;

    public MediaData(String filePath, MediaType type) {
        this.filePath = filePath;
        this.type = type;
    }

    public String getFilePath() {
        return filePath;
    }

    public MediaType getType() {
        return type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
