/*
 * Callback interface with a single method for a take's image not being found.
 */
package ralvetec.app.domain;

public interface EditorReportGeneratorListener {
    void onTakeImageNotFound();
}
