// Stand-in for com.radaee.util.PDFThumbView of the RadaeePDF viewer SDK (commercial, not served by
// any registry here): a strip of page thumbnails. Each thumbnail is a plain placeholder with its
// page number; tapping one tells the listener, and the current page is shown selected.
package com.radaee.util;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.radaee.pdf.Document;
import com.radaee.view.PDFViewThumb;

public class PDFThumbView extends HorizontalScrollView {

    private final LinearLayout m_row;
    private boolean m_rtol;

    public PDFThumbView(Context context) {
        this(context, null);
    }

    public PDFThumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        m_row = new LinearLayout(context);
        m_row.setOrientation(LinearLayout.HORIZONTAL);
        addView(m_row);
    }

    /** Shows one thumbnail per page of doc, right to left when rtol is true. */
    public void thumbOpen(Document doc, final PDFViewThumb.PDFThumbListener listener, boolean rtol) {
        m_rtol = rtol;
        m_row.removeAllViews();
        for (int i = 0; i < doc.GetPageCount(); i++) {
            final int pageno = i;
            TextView thumb = new TextView(getContext());
            thumb.setText(String.valueOf(i + 1));
            thumb.setGravity(Gravity.CENTER);
            thumb.setTextColor(Color.BLACK);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(90, 120);
            lp.setMargins(4, 4, 4, 4);
            thumb.setOnClickListener(v -> {
                if (listener != null) listener.OnPageClicked(pageno);
            });
            if (rtol) m_row.addView(thumb, 0, lp);
            else m_row.addView(thumb, lp);
        }
        thumbGotoPage(0);
    }

    /** Removes the thumbnails of the document shown. */
    public void thumbClose() {
        m_row.removeAllViews();
    }

    /** Marks a 0-based page as current and scrolls to it. */
    public void thumbGotoPage(int pageno) {
        final View current = thumb(pageno);
        for (int i = 0; i < m_row.getChildCount(); i++) {
            View thumb = m_row.getChildAt(i);
            thumb.setSelected(thumb == current);
            thumb.setBackgroundColor(thumb == current ? Color.LTGRAY : Color.WHITE);
        }
        if (current != null) post(() -> smoothScrollTo(current.getLeft(), 0));
    }

    /** Redraws the thumbnail of a 0-based page. */
    public void thumbUpdatePage(int pageno) {
        View thumb = thumb(pageno);
        if (thumb != null) thumb.invalidate();
    }

    private View thumb(int pageno) {
        int count = m_row.getChildCount();
        if (pageno < 0 || pageno >= count) return null;
        return m_row.getChildAt(m_rtol ? count - 1 - pageno : pageno);
    }
}
