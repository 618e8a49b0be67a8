/*
 * Shows the PDF at the file path in the "PDF_PATH" extra with PDFView, scrolling vertically and
 * fitting pages to width. The Close button goes through onBackPressed, which also opens actShare
 * when the "production_class" extra is true. A missing file gives a message, and an exception
 * while loading deletes that file and closes the screen.
 */
package ralvetec.app.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.github.barteksc.pdfviewer.util.FitPolicy;

import java.io.File;

import ralvetec.app.lite.R;

public class actPreviewReport extends BaseActivity implements OnPageChangeListener, OnPageErrorListener {

    private boolean production_page = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_report);

        // Defaults to false when the extra is absent, so only that flow is sent on to actShare.
        production_page = getIntent().getExtras().getBoolean("production_class", false);
        String fileUrl = getIntent().getExtras().getString("PDF_PATH");
        PDFView pdfView = findViewById(R.id.pdfView);
        Button btnClose = findViewById(R.id.btnClose);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        File file = new File(fileUrl);
        try {
            if (file.exists()) {
                pdfView.fromFile(file)
                        .defaultPage(0)
                        .onPageChange(this)
                        .enableSwipe(true)
                        .swipeHorizontal(false)
                        .enableDoubletap(true)
                        .pageFitPolicy(FitPolicy.WIDTH)
                        .scrollHandle(new DefaultScrollHandle(this))
                        .spacing(10)
                        .onPageError(this)
                        .load();
            } else {
                Toast.makeText(getApplicationContext(), "Could not find the file " + fileUrl, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), R.string.error_selecting_file, Toast.LENGTH_LONG).show();
            // The file at that path is deleted before the screen closes.
            file.delete();
            finish();
        }
    }

    @Override
    public void onPageChanged(int page, int total) {
    }

    @Override
    public void onPageError(int page, Throwable t) {
        // Page errors are only logged, with the page number and no user message.
        Log.e("PreviewReport", "Cannot load page " + page);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The normal back handling runs first; in the production flow actShare is then started and
        // this screen finished.
        if (production_page) {
            startActivity(new Intent(this, actShare.class));
            finish();
        }
    }
}
