/*
 * iText page-event handler that writes a running header and a footer image on each page.
 * onOpenDocument and onChapter fill the two header phrases, the second from each chapter title.
 * onEndPage draws one of them at the top of the writer's "art" box, then places the footer image
 * near its bottom. The static pagenumber restarts at 1 with each chapter and rises at each page
 * start, shared by all instances.
 */
package ralvetec.app.utils;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;

public class HeaderFooter extends PdfPageEventHelper {
        // this is the header of the document
        private final Phrase[] header = new Phrase[2];
        // we will put the image in the footer
        private final Image imgFooter;
        public static int pagenumber;

        public HeaderFooter(Image imgFooter) {
                this.imgFooter = imgFooter;
        }

        @Override
        public void onOpenDocument(PdfWriter writer, Document document) {
                Phrase from = new Phrase("");
                header[0] = from;
        }

        @Override
        public void onChapter(PdfWriter writer, Document document,
                              float paragraphPosition, Paragraph title) {
                // The chapter title replaces the odd-page header, so later odd pages show the
                // newest title.
                header[1] = new Phrase(title.getContent());
                pagenumber = 1;
        }

        @Override
        public void onStartPage(PdfWriter writer, Document document) {
                pagenumber++;
        }

        @Override
        public void onEndPage(PdfWriter writer, Document document) {
                // Even pages get header[0] aligned right, odd pages header[1] aligned left.
                Rectangle rect = writer.getBoxSize("art");
                switch(writer.getPageNumber() % 2) {
                        case 0:
                                ColumnText.showTextAligned(writer.getDirectContent(),
                                        Element.ALIGN_RIGHT, header[0],
                                        rect.getRight(), rect.getTop(), 0);
                                break;
                        case 1:
                                ColumnText.showTextAligned(writer.getDirectContent(),
                                        Element.ALIGN_LEFT, header[1],
                                        rect.getLeft(), rect.getTop(), 0);
                                break;
                }
                try {
                        // Places the image 250 points left of the document's right margin and 18
                        // points above the art box bottom. If adding it fails, the error is
                        // printed and the page still ends.
                        imgFooter.setAbsolutePosition(document.right()-250, rect.getBottom()+18);
                        writer.getDirectContent().addImage(imgFooter);
                } catch (DocumentException e) {
                        e.printStackTrace();
                }
        }
}
