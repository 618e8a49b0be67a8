// Stand-in for com.radaee.view.IPDFLayoutView of the RadaeePDF viewer SDK (commercial, not served
// by any registry here): the layout views' callback interface and the page handle they pass.
package com.radaee.view;

import android.graphics.Canvas;

import com.radaee.pdf.Page;

public interface IPDFLayoutView {

    /** A page shown by a layout view. */
    interface IVPage {
        /** 0-based page number. */
        int GetPageNo();
    }

    interface PDFLayoutListener {
        void OnPDFPageModified(int pageno);

        void OnPDFPageChanged(int pageno);

        void OnPDFPageRendered(IVPage vpage);

        void OnPDFPageDisplayed(Canvas canvas, IVPage vpage);

        void OnPDFZoomStart();

        void OnPDFZoomEnd();

        boolean OnPDFDoubleTapped(float x, float y);

        void OnPDFLongPressed(float x, float y);

        void OnPDFBlankTapped(int pageno);

        void OnPDFAnnotTapped(int pageno, Page.Annotation annot);

        void OnPDFSelectEnd();

        void OnPDFTextSelected(String text, float x, float y);

        void OnPDFSearchFinished(boolean found);

        void OnPDFOpenURI(String uri);

        void OnPDFOpenJS(String js);

        void OnPDFOpenMovie(String path);

        void OnPDFOpenSound(int[] paras, String path);

        void OnPDFOpenAttachment(String path);

        void OnPDFOpen3D(String path);

        void OnPDFOpenRendition(String path);
    }
}
