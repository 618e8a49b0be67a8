// Stand-in for com.radaee.modules.fts.FTS of the RadaeePDF viewer SDK's full-text-search module
// (commercial, not served by any registry here): one search result, a page and its area.
package com.radaee.modules.fts;

public class FTS {

    private final int m_page;
    private final float[] m_rect;
    private final String m_text;

    FTS(int page, float[] rect, String text) {
        m_page = page;
        m_rect = rect;
        m_text = text;
    }

    /** 0-based page of the hit. */
    public int getPageIndex() {
        return m_page;
    }

    public double getRectLeft() {
        return m_rect[0];
    }

    public double getRectTop() {
        return m_rect[1];
    }

    public double getRectRight() {
        return m_rect[2];
    }

    public double getRectBottom() {
        return m_rect[3];
    }

    @Override
    public String toString() {
        return "Page " + (m_page + 1) + ": " + m_text;
    }
}
