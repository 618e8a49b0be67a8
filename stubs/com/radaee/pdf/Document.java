// Stand-in for com.radaee.pdf.Document of the RadaeePDF viewer SDK (commercial, not served by any
// registry here). Only the members this app calls, done with iText 5: Open/GetPageCount through
// PdfReader, Create + ImportStart/ImportPage + Save through PdfCopy, and Save of an opened file
// writes the annotations added by the stand-in views through PdfStamper. The lower-case methods at
// the end are the stand-in's own helpers for its views and search, not SDK members.
package com.radaee.pdf;

import com.itextpdf.text.Rectangle;
import com.itextpdf.text.exceptions.BadPasswordException;
import com.itextpdf.text.pdf.PdfAnnotation;
import com.itextpdf.text.pdf.PdfCopy;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;
import com.itextpdf.text.pdf.PdfString;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class Document {

    private String m_path;
    private byte[] m_password;
    private byte[] m_data;
    private PdfReader m_reader;
    /** Made by Create: its pages are the ones imported, written by Save. */
    private boolean m_created;
    private final List<Object[]> m_imported = new ArrayList<>();
    /** Annotations added since the last Save. */
    private final List<Page.Annotation> m_annots = new ArrayList<>();
    private String m_cache;

    /**
     * Returns 0 when opened; -10 when the file cannot be read, -2 for a wrong or missing password,
     * -3 when it is not a valid PDF, -1 for any other failure.
     */
    public int Open(String path, String password) {
        Close();
        File file = new File(path);
        byte[] data;
        try {
            data = Files.readAllBytes(file.toPath());
        } catch (IOException | SecurityException e) {
            return -10;
        }
        byte[] pswd = password == null || password.isEmpty() ? null : password.getBytes();
        try {
            m_reader = new PdfReader(data, pswd);
        } catch (BadPasswordException e) {
            return -2;
        } catch (IOException e) {
            return -3;
        } catch (RuntimeException e) {
            return -1;
        }
        m_path = path;
        m_password = pswd;
        m_data = data;
        return 0;
    }

    /** Starts a new, empty document to be written to path by Save. 0 = ok, -10 = folder not writable. */
    public int Create(String path) {
        Close();
        File parent = new File(path).getAbsoluteFile().getParentFile();
        if (parent == null || !(parent.isDirectory() || parent.mkdirs())) return -10;
        m_path = path;
        m_created = true;
        return 0;
    }

    /** The stand-in keeps imported pages in memory, so it needs no cache file; the path is kept. */
    public void SetCache(String path) {
        m_cache = path;
    }

    public boolean IsOpened() {
        return m_reader != null || m_created;
    }

    public int GetPageCount() {
        if (m_created) return m_imported.size();
        return m_reader == null ? 0 : m_reader.getNumberOfPages();
    }

    /** Width and height of the largest page, in PDF points. */
    public float[] GetPagesMaxSize() {
        float[] max = new float[2];
        int count = m_reader == null ? 0 : m_reader.getNumberOfPages();
        for (int i = 1; i <= count; i++) {
            Rectangle size = m_reader.getPageSizeWithRotation(i);
            max[0] = Math.max(max[0], size.getWidth());
            max[1] = Math.max(max[1], size.getHeight());
        }
        return max;
    }

    public boolean CanSave() {
        if (m_created) return true;
        return m_reader != null && new File(m_path).canWrite();
    }

    /**
     * A created document writes its imported pages (false if there are none); an opened one
     * writes the annotations added since the last save (nothing to write counts as saved).
     */
    public boolean Save() {
        if (!CanSave()) return false;
        try {
            if (m_created) return saveImported();
            if (m_annots.isEmpty()) return true;
            PdfReader reader = new PdfReader(m_data, m_password);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            PdfStamper stamper = new PdfStamper(reader, out);
            for (Page.Annotation a : m_annots) {
                Rectangle box = reader.getCropBox(a.page + 1);
                float w = box.getWidth() / 4, h = box.getHeight() / 8;
                float x = box.getLeft() + (box.getWidth() - w) / 2, y = box.getBottom() + (box.getHeight() - h) / 2;
                PdfAnnotation annot = new PdfAnnotation(stamper.getWriter(), new Rectangle(x, y, x + w, y + h));
                annot.put(PdfName.SUBTYPE, new PdfName(a.subtype));
                annot.put(PdfName.CONTENTS, new PdfString(a.subtype));
                stamper.addAnnotation(annot, a.page + 1);
            }
            stamper.close();
            reader.close();
            reopen(out.toByteArray());
            m_annots.clear();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private boolean saveImported() throws Exception {
        if (m_imported.isEmpty()) return false;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        com.itextpdf.text.Document pdf = new com.itextpdf.text.Document();
        PdfCopy copy = new PdfCopy(pdf, out);
        pdf.open();
        Map<byte[], PdfReader> readers = new IdentityHashMap<>();
        for (Object[] page : m_imported) {
            byte[] data = (byte[]) page[0];
            PdfReader reader = readers.get(data);
            if (reader == null) {
                reader = new PdfReader(data, (byte[]) page[2]);
                readers.put(data, reader);
            }
            copy.addPage(copy.getImportedPage(reader, (Integer) page[1] + 1));
        }
        pdf.close();
        for (PdfReader reader : readers.values()) reader.close();
        m_created = false;
        m_imported.clear();
        m_password = null;
        reopen(out.toByteArray());
        return true;
    }

    private void reopen(byte[] data) throws IOException {
        Files.write(new File(m_path).toPath(), data);
        if (m_reader != null) m_reader.close();
        m_reader = new PdfReader(data, m_password);
        m_data = data;
    }

    public void Close() {
        if (m_reader != null) m_reader.close();
        m_reader = null;
        m_data = null;
        m_created = false;
        m_imported.clear();
        m_annots.clear();
    }

    /** Starts copying pages of src (which must be open) into this document; null if it is not. */
    public ImportContext ImportStart(Document src) {
        if (src == null || src.m_data == null || !m_created) return null;
        return new ImportContext(this, src.m_data, src.m_password, src.GetPageCount());
    }

    public static class ImportContext {
        private Document m_dst;
        private final byte[] m_src;
        private final byte[] m_src_password;
        private final int m_src_count;

        ImportContext(Document dst, byte[] src, byte[] password, int count) {
            m_dst = dst;
            m_src = src;
            m_src_password = password;
            m_src_count = count;
        }

        /** Copies 0-based source page srcno to 0-based position dstno (clamped to the end). */
        public boolean ImportPage(int srcno, int dstno) {
            if (m_dst == null || srcno < 0 || srcno >= m_src_count) return false;
            List<Object[]> pages = m_dst.m_imported;
            pages.add(Math.max(0, Math.min(dstno, pages.size())), new Object[]{m_src, srcno, m_src_password});
            return true;
        }

        public void Destroy() {
            m_dst = null;
        }
    }

    // ---- stand-in helpers (not SDK members) ----

    public String path() {
        return m_path;
    }

    /** Text of a 0-based page, "" when it has none or cannot be read. */
    public String pageText(int pageno) {
        if (m_reader == null || pageno < 0 || pageno >= m_reader.getNumberOfPages()) return "";
        try {
            return PdfTextExtractor.getTextFromPage(m_reader, pageno + 1);
        } catch (Exception e) {
            return "";
        }
    }

    /** Crop box of a 0-based page as left, top, right, bottom. */
    public float[] pageRect(int pageno) {
        Rectangle box = m_reader.getCropBox(pageno + 1);
        return new float[]{box.getLeft(), box.getTop(), box.getRight(), box.getBottom()};
    }

    public void addAnnot(Page.Annotation annot) {
        m_annots.add(annot);
    }

    public boolean removeAnnot(Page.Annotation annot) {
        return m_annots.remove(annot);
    }

    /** Annotations added on a 0-based page since the last Save. */
    public List<Page.Annotation> annotsOnPage(int pageno) {
        List<Page.Annotation> list = new ArrayList<>();
        for (Page.Annotation a : m_annots) if (a.page == pageno) list.add(a);
        return list;
    }

    public boolean isModified() {
        return !m_annots.isEmpty();
    }
}
