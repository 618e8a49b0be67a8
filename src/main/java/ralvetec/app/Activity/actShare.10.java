package ralvetec.app.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import ralvetec.app.pojo.SheetPageHeader;
import ralvetec.app.utils.Utils;

public class actShare  extends BaseActivity implements View.OnClickListener {

    private Utils UTILS;

    private CheckBox chkBN;

    /**
     * Any failure, such as an unreadable uri, is printed and the document carries on without the
     * logo.
     */
    public void addProducerLogo(Document doc, String uri) throws DocumentException {
        try {
            // Get doc page Size
            Rectangle a4 = doc.getPageSize();
            float PAGE_A4_WIDTH = a4.getWidth();
            float PAGE_A4_HEIGHT = a4.getHeight();
            // The position is the image's lower-left corner, as PDF y grows upward; on a 595x842
            // page with 36pt margins, x = 595 - 36 - 70 = 489 and y = 842 - 36 - 70 = 736.
            final float LOGO_WIDTH = 70f;
            final float LOGO_HEIGHT = 70f;

            // a4 width - margin right
            float x = PAGE_A4_WIDTH - doc.rightMargin() - LOGO_WIDTH;
            // a4 height - margin top
            float y = PAGE_A4_HEIGHT - doc.topMargin() - LOGO_HEIGHT;

            Image mImageLogo = Image.getInstance(uri);
            mImageLogo.setAlignment(Image.TEXTWRAP);
            // Absolute scaling ignores the source aspect ratio, so every logo is drawn as a 70x70
            // square.
            mImageLogo.scaleAbsolute(LOGO_WIDTH, LOGO_HEIGHT);
            // Add image to absolute position on the page
            mImageLogo.setAbsolutePosition(x, y);
            doc.add(mImageLogo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The drawable must be a BitmapDrawable or the cast fails; PNG is lossless, so quality 100
     * changes nothing.
     */
    private byte[] getDrawableBitmapData(int id) {
        BitmapDrawable bitmapDrawable = (BitmapDrawable) this.getApplicationContext().getResources().getDrawable(id);
        Bitmap b = bitmapDrawable.getBitmap();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * Sorts the given list in place and returns the same instance. For "A2" and "A10" the text
     * parts "A" tie and 2 < 10, so "A2" comes first, where a plain string compare would put "A10"
     * first.
     */
    private List<SheetPageHeader> orderbySC(List<SheetPageHeader> listSC) {
        // natural order by SC: text parts compared as strings, number parts as numbers
        Collections.sort(listSC, new Comparator<SheetPageHeader>() {
            @Override
            public int compare(SheetPageHeader lhs, SheetPageHeader rhs) {
                Pattern pattern = Pattern.compile("(\\D*)(\\d*)");
                String layrN = lhs.getSC();
                String rayrN = rhs.getSC();
                Matcher lm = pattern.matcher(layrN);
                Matcher rm = pattern.matcher(rayrN);
                int comparison = 0;
                while (lm.find() && rm.find()) {
                    try {
                        if (0 != (comparison = lm.group(1).compareTo(rm.group(1)))) {
                            return comparison;
                        }
                        // When the text parts tie, a part without digits sorts before one with
                        // digits, so "A" precedes "A1".
                        if (lm.group(2).isEmpty()) {
                            return rm.group(2).isEmpty() ? 0 : -1;
                        }
                        if (rm.group(2).isEmpty()) {
                            return 1;
                        }
                        // BigInteger keeps digit runs of any length exact, where int or long
                        // parsing could overflow.
                        if (0 != (comparison = new BigInteger(lm.group(2)).compareTo(
                                new BigInteger(rm.group(2))))) {
                            return comparison;
                        }
                    } catch (Exception ex) {
                        // After an error the toast is shown and the loop goes on with the next
                        // pair of parts.
                        showToast("Error Ordering SC");
                    }
                }
                // Reached once either side runs out of parts; the side whose matcher hit the end
                // sorts first, and both ended means equal.
                return (lm.hitEnd() && rm.hitEnd()) ? 0 : lm.hitEnd() ? -1 : 1;
            }
        });
        return listSC;
    }

    private boolean columnHasName(String columnName, String layrName) {
        boolean returnValue = false;
        if (columnName.equals(layrName)) {
            returnValue = true;
        }
        return returnValue;
    }

    private void insertMultiCamImage(PdfPTable myPdfTable, Image image, int colspan, boolean flag, int padding_top) {
        PdfPCell cellMultiCam = new PdfPCell(image);
        cellMultiCam.setHorizontalAlignment(Element.ALIGN_CENTER);
        cellMultiCam.setColspan(colspan);
        cellMultiCam.setPaddingBottom(10f);
        cellMultiCam.setPaddingLeft(10f);
        cellMultiCam.setPaddingRight(10f);
        cellMultiCam.setPaddingTop(padding_top);

        if (flag) {
            cellMultiCam.setBorder(Rectangle.NO_BORDER);
        }
        //add cell to the table
        myPdfTable.addCell(cellMultiCam);
    }

    private void insertEditorCell(PdfPTable myPdfTable, String text, int align, int colspan, Font font, boolean noBorder, boolean setBGColor, int padding_top) {
        final float padding = 10.0f;
        PdfPCell cell = new PdfPCell(new Phrase(text, font));
        cell.setHorizontalAlignment(align);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setColspan(colspan);
        cell.setPaddingBottom(padding);
        cell.setPaddingLeft(padding);
        cell.setPaddingRight(padding);
        cell.setPaddingTop(padding_top);
        // The preference color is parsed even in black-and-white mode, so a string
        // Color.parseColor cannot read throws either way.
        if (setBGColor) {
            //Set color BestTake
            BaseColor colorBestTake = new BaseColor(Color.parseColor(UTILS.getPreferenceBestTake("color_besttake")));
            cell.setBackgroundColor(chkBN.isChecked() ? BaseColor.LIGHT_GRAY : colorBestTake);
        }
        if (noBorder) {
            cell.setBorder(Rectangle.NO_BORDER);
        }
        myPdfTable.addCell(cell);
    }

    private void insertEditorCellHeader(PdfPTable myPdfTable, String text, int align, int colspan, Font font, boolean noBolder) {
        insertEditorCellHeader(myPdfTable, text, align, 0, colspan, 1, font, noBolder);
    }

    private void insertEditorCellHeader(PdfPTable myPdfTable, String text, int alignHor, int alignVer, int colSpan, int rowSpan, Font font, boolean noBolder) {
        PdfPCell cell = new PdfPCell(new Phrase(text.trim(), font));
        cell.setHorizontalAlignment(alignHor);
        cell.setVerticalAlignment(alignVer);
        cell.setColspan(colSpan);
        cell.setRowspan(rowSpan);
        cell.setPaddingBottom(10f);
        // A blank header still gets 16pt so its row does not collapse.
        if (text.trim().equalsIgnoreCase("")) {
            cell.setMinimumHeight(16f);
        }
        if (noBolder)
            cell.setBorder(Rectangle.NO_BORDER);
        else
            cell.setBorder(Rectangle.LEFT | Rectangle.TOP | Rectangle.RIGHT | Rectangle.BOTTOM);
        myPdfTable.addCell(cell);
    }

    /**
     * When the base context is an Activity, dismisses only while it is neither finishing nor
     * destroyed, since dismissing after its window is gone can throw.
     */
    private void dismissWithCheck(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            Context context = ((ContextWrapper) dialog.getContext()).getBaseContext();
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    dismissWithTryCatch(dialog);
                }
            } else {
                dismissWithTryCatch(dialog);
            }
        }
    }

    private void dismissWithTryCatch(Dialog dialog) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }
    }
}
