package ralvetec.app.domain;

/**
 * Supplies the editor and VFX report generators with localized strings, the images they embed
 * (as PNG bytes) and the best-take colour (0xRRGGBB, opaque).
 */
public interface EditorReportGeneratorDelegate {
    String getString(int resourceId);

    byte[] getRalvetecLogoBitmapData();

    byte[] getMulticamIconBitmapData();

    int getBestTakeColor();
}
