/*
 * Holds the three immutable PDF report options: black-and-white shading, best-take images and the
 * multicam column. DEFAULT turns all three off.
 */
package ralvetec.app.domain;

public class EditorReportGeneratorSettings {
    public static final EditorReportGeneratorSettings DEFAULT = new EditorReportGeneratorSettings(false, false, false);

    private final boolean isBlackWhite;
    private final boolean shouldIncludeImages;
    private final boolean checkMultiCam;

    public EditorReportGeneratorSettings(boolean isBlackWhite, boolean shouldIncludeImages, boolean checkMultiCam) {
        this.isBlackWhite = isBlackWhite;
        this.shouldIncludeImages = shouldIncludeImages;
        this.checkMultiCam = checkMultiCam;
    }

    /**
     * When true, best-take cells are shaded light gray instead of the delegate's color.
     */
    public boolean isBlackWhite() {
        return isBlackWhite;
    }

    public boolean shouldIncludeImages() {
        return shouldIncludeImages;
    }

    public boolean checkMultiCam() {
        return checkMultiCam;
    }
}
