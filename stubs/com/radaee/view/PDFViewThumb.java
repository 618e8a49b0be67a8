// Stand-in for com.radaee.view.PDFViewThumb of the RadaeePDF viewer SDK (commercial, not served by
// any registry here). The app only uses its listener, which com.radaee.util.PDFThumbView calls.
package com.radaee.view;

public class PDFViewThumb {

    public interface PDFThumbListener {
        /** A thumbnail was tapped; pageno is 0-based. */
        void OnPageClicked(int pageno);
    }
}
