// Stand-in for com.radaee.reader.PDFEditLayoutView of the RadaeePDF viewer SDK (commercial, not
// served by any registry here): the layout view with annotation tools. Each tool is started with
// code 0 (the view's mode shows it on the current page), then confirmed with 1, which adds an
// annotation of that kind to the current page, or cancelled with 2. Added and erased annotations
// can be undone and redone; PDFSave writes them into the file through Document.Save.
package com.radaee.reader;

import android.content.Context;
import android.util.AttributeSet;

import com.radaee.pdf.Page;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PDFEditLayoutView extends PDFLayoutView {

    private static final List<String> MARKUPS = Arrays.asList("Highlight", "Underline", "StrikeOut", "Squiggly");

    /** One change: an annotation that was added (or removed, when added is false). */
    private static class Change {
        final Page.Annotation annot;
        final boolean added;

        Change(Page.Annotation annot, boolean added) {
            this.annot = annot;
            this.added = added;
        }
    }

    private final List<Change> m_undo = new ArrayList<>();
    private final List<Change> m_redo = new ArrayList<>();

    public PDFEditLayoutView(Context context) {
        super(context);
    }

    public PDFEditLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void tool(int code, String subtype) {
        if (code == 0) {
            m_tool = subtype;
        } else {
            if (code == 1 && subtype.equals(m_tool) && m_doc != null) {
                apply(new Change(new Page.Annotation(m_cur, subtype), true));
                m_redo.clear();
            }
            m_tool = null;
        }
        applyMode();
    }

    private void apply(Change change) {
        if (change.added) m_doc.addAnnot(change.annot);
        else m_doc.removeAnnot(change.annot);
        m_undo.add(change);
        if (m_listener != null) m_listener.OnPDFPageModified(change.annot.page);
    }

    public void PDFSetInk(int code) {
        tool(code, "Ink");
    }

    public void PDFSetLine(int code) {
        tool(code, "Line");
    }

    public void PDFSetRect(int code) {
        tool(code, "Square");
    }

    public void PDFSetEllipse(int code) {
        tool(code, "Circle");
    }

    public void PDFSetNote(int code) {
        tool(code, "Text");
    }

    public void PDFSetEdit(int code) {
        tool(code, "FreeText");
    }

    public void PDFSetEditbox(int code) {
        tool(code, "FreeText");
    }

    public void PDFSetPolygon(int code) {
        tool(code, "Polygon");
    }

    public void PDFSetPolyline(int code) {
        tool(code, "PolyLine");
    }

    public void PDFSetStamp(int code) {
        tool(code, "Stamp");
    }

    public void PDFSetFieldSign(int code) {
        tool(code, "Widget");
    }

    public void PDFSetFieldRadio(int code) {
        tool(code, "Widget");
    }

    public void PDFSetFieldCheckbox(int code) {
        tool(code, "Widget");
    }

    public void PDFSetFieldEditbox(int code) {
        tool(code, "Widget");
    }

    public boolean PDFCanUndo() {
        return !m_undo.isEmpty();
    }

    public boolean PDFCanRedo() {
        return !m_redo.isEmpty();
    }

    public void PDFUndo() {
        if (m_undo.isEmpty() || m_doc == null) return;
        Change last = m_undo.remove(m_undo.size() - 1);
        apply(new Change(last.annot, !last.added));
        m_undo.remove(m_undo.size() - 1);
        m_redo.add(last);
    }

    public void PDFRedo() {
        if (m_redo.isEmpty() || m_doc == null) return;
        apply(m_redo.remove(m_redo.size() - 1));
    }

    /** Marks up the selected page's text: 0 highlight, 1 underline, 2 strikeout, 4 squiggly. */
    public boolean PDFSetSelMarkup(int type) {
        if (m_sel_page < 0 || m_doc == null || type < 0 || type > 4 || type == 3) return false;
        apply(new Change(new Page.Annotation(m_sel_page, MARKUPS.get(type == 4 ? 3 : type)), true));
        m_redo.clear();
        return true;
    }

    /** Removes the unsaved text markups on the selected page; false if there were none. */
    public boolean PDFEraseSel() {
        if (m_sel_page < 0 || m_doc == null) return false;
        boolean erased = false;
        for (Page.Annotation annot : m_doc.annotsOnPage(m_sel_page)) {
            if (MARKUPS.contains(annot.subtype)) {
                apply(new Change(annot, false));
                erased = true;
            }
        }
        if (erased) m_redo.clear();
        return erased;
    }

    public boolean PDFCanSave() {
        return m_doc != null && m_doc.CanSave() && m_doc.isModified();
    }

    /** Writes the changes into the file; the undo history ends there. */
    public boolean PDFSave() {
        if (m_doc == null || !m_doc.Save()) return false;
        m_undo.clear();
        m_redo.clear();
        return true;
    }
}
