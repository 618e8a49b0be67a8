// Stand-in for com.radaee.reader.PDFLayoutView of the RadaeePDF viewer SDK (commercial, not served
// by any registry here). It renders nothing: each page is a plain placeholder showing its number,
// laid out by view mode (Global.g_view_mode). Page changes, text search (iText text extraction,
// through the stand-in Document) and text selection (long press on a page) reach the listener.
package com.radaee.reader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.radaee.comm.Global;
import com.radaee.pdf.Document;
import com.radaee.view.IPDFLayoutView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFLayoutView extends RelativeLayout implements IPDFLayoutView {

    protected Document m_doc;
    protected PDFLayoutListener m_listener;
    protected int m_cur;
    /** Page of the current text selection, -1 when nothing is selected. */
    protected int m_sel_page = -1;
    /** Shown on the current page while an annotation tool waits for confirm or cancel. */
    protected String m_tool;
    private int m_mode;
    private boolean m_readonly;
    private final LinearLayout m_pages;
    private final ScrollView m_vscroll;
    private final HorizontalScrollView m_hscroll;
    private Pattern m_find;
    private List<Integer> m_hits;
    private int m_hit;
    private int m_fts_page = -1;

    public PDFLayoutView(Context context) {
        this(context, null);
    }

    public PDFLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        m_pages = new LinearLayout(context);
        m_vscroll = new ScrollView(context);
        m_hscroll = new HorizontalScrollView(context);
        addView(m_vscroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(m_hscroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void PDFOpen(Document doc, PDFLayoutListener listener) {
        m_doc = doc;
        m_listener = listener;
        m_cur = 0;
        m_sel_page = -1;
        m_fts_page = -1;
        m_pages.removeAllViews();
        for (int i = 0; i < doc.GetPageCount(); i++) {
            final int pageno = i;
            PagePlaceholder page = new PagePlaceholder(getContext(), pageno);
            page.setOnLongClickListener(v -> selectPageText(pageno));
            m_pages.addView(page);
        }
        m_mode = Global.g_view_mode;
        applyMode();
    }

    public void PDFClose() {
        m_pages.removeAllViews();
        m_doc = null;
        m_listener = null;
    }

    public Document PDFGetDoc() {
        return m_doc;
    }

    public void setReadOnly(boolean readonly) {
        m_readonly = readonly;
    }

    /** Goes to a 0-based page; out-of-range pages are ignored. */
    public void PDFGotoPage(int pageno) {
        if (m_doc == null || pageno < 0 || pageno >= m_pages.getChildCount()) return;
        m_cur = pageno;
        applyMode();
        if (m_listener != null) m_listener.OnPDFPageChanged(pageno);
    }

    /** 0 vertical, 1 horizontal, 3 single page, 6 dual page; other values count as vertical. */
    public void PDFSetView(int mode) {
        m_mode = mode;
        applyMode();
    }

    public void PDFFindStart(String key, boolean match_case, boolean whole_word) {
        String regex = Pattern.quote(key);
        if (whole_word) regex = "\\b" + regex + "\\b";
        m_find = Pattern.compile(regex, match_case ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        m_hits = null;
    }

    /**
     * Goes to the next (dir > 0) or previous hit. The first call after PDFFindStart, or after the
     * last hit was passed, takes the first hit from the current page on (or, going back, the last
     * up to it). Tells the listener whether a hit was found.
     */
    public void PDFFind(int dir) {
        if (m_find == null || m_doc == null) return;
        if (m_hits == null) {
            m_hits = new ArrayList<>();
            for (int i = 0; i < m_pages.getChildCount(); i++) {
                Matcher m = m_find.matcher(m_doc.pageText(i));
                while (m.find()) m_hits.add(i);
            }
            m_hit = -1;
        }
        if (m_hit < 0) {
            for (int i = 0; i < m_hits.size(); i++) {
                if (dir > 0 ? m_hits.get(i) >= m_cur : m_hits.get(i) <= m_cur) {
                    m_hit = i;
                    if (dir > 0) break;
                }
            }
        } else {
            m_hit += dir > 0 ? 1 : -1;
        }
        boolean found = m_hit >= 0 && m_hit < m_hits.size();
        if (found) PDFGotoPage(m_hits.get(m_hit));
        else m_hit = -1;
        if (m_listener != null) m_listener.OnPDFSearchFinished(found);
    }

    public void PDFFindEnd() {
        m_find = null;
        m_hits = null;
    }

    /** Marks a search result on a 0-based page; null rect (or page -1) clears the mark. */
    public void PDFSetFTSRect(float[] rect, int pageno) {
        m_fts_page = rect == null ? -1 : pageno;
        applyMode();
    }

    /** Ends the current text selection. */
    public void PDFSetSelect() {
        m_sel_page = -1;
        applyMode();
    }

    private boolean selectPageText(int pageno) {
        if (m_readonly || m_doc == null) return false;
        String text = m_doc.pageText(pageno).trim();
        if (text.isEmpty()) return false;
        m_sel_page = pageno;
        applyMode();
        if (m_listener != null) {
            m_listener.OnPDFSelectEnd();
            m_listener.OnPDFTextSelected(text, 0, 0);
        }
        return true;
    }

    /** Lays the placeholders out for the view mode and marks the current, selected and found pages. */
    protected void applyMode() {
        boolean horizontal = m_mode == 1;
        ViewGroup holder = horizontal ? m_hscroll : m_vscroll;
        if (m_pages.getParent() != holder) {
            if (m_pages.getParent() != null) ((ViewGroup) m_pages.getParent()).removeView(m_pages);
            holder.addView(m_pages);
        }
        m_vscroll.setVisibility(horizontal ? GONE : VISIBLE);
        m_hscroll.setVisibility(horizontal ? VISIBLE : GONE);
        m_pages.setOrientation(horizontal || m_mode == 6 ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        int first = m_mode == 6 ? m_cur - m_cur % 2 : m_cur;
        for (int i = 0; i < m_pages.getChildCount(); i++) {
            PagePlaceholder page = (PagePlaceholder) m_pages.getChildAt(i);
            boolean shown = (m_mode != 3 && m_mode != 6) || i == first || (m_mode == 6 && i == first + 1);
            page.setVisibility(shown ? VISIBLE : GONE);
            page.setSelected(i == m_cur);
            String label = String.valueOf(i + 1);
            if (i == m_cur && m_tool != null) label += "\n" + m_tool;
            page.setText(label);
            page.setBackgroundColor(i == m_sel_page || i == m_fts_page ? Color.YELLOW : i == m_cur ? Color.LTGRAY : Color.WHITE);
        }
        final View current = m_pages.getChildAt(m_cur);
        if (current != null && m_mode != 3 && m_mode != 6) {
            holder.post(() -> {
                if (horizontal) m_hscroll.scrollTo(current.getLeft(), 0);
                else m_vscroll.scrollTo(0, current.getTop());
            });
        }
    }

    private class PagePlaceholder extends TextView implements IVPage {
        private final int m_pageno;
        private boolean m_rendered;

        PagePlaceholder(Context context, int pageno) {
            super(context);
            m_pageno = pageno;
            setGravity(Gravity.CENTER);
            setTextColor(Color.BLACK);
            setTextSize(32);
            setMinimumWidth(400);
            setMinimumHeight(560);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(400, 560);
            lp.setMargins(8, 8, 8, 8);
            setLayoutParams(lp);
        }

        @Override
        public int GetPageNo() {
            return m_pageno;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (m_listener == null) return;
            if (!m_rendered) {
                m_rendered = true;
                m_listener.OnPDFPageRendered(this);
            }
            m_listener.OnPDFPageDisplayed(canvas, this);
        }
    }
}
