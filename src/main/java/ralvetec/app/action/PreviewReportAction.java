package ralvetec.app.action;

import android.app.Activity;
import android.content.Intent;

import ralvetec.app.Activity.actPreviewReport;

/**
 * Opens a written production report in actPreviewReport. "production_class" makes back on the
 * preview return to the share screen.
 */
public class PreviewReportAction {
    private final Activity activity;

    public PreviewReportAction(Activity activity) {
        this.activity = activity;
    }

    public void execute(String pdfPath) {
        Intent intent = new Intent(activity, actPreviewReport.class);
        intent.putExtra("PDF_PATH", pdfPath);
        intent.putExtra("production_class", true);
        activity.startActivity(intent);
    }
}
