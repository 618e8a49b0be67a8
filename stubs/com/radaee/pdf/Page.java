// Stand-in for com.radaee.pdf.Page of the RadaeePDF viewer SDK (commercial, not served by any
// registry here). The app only names Page.Annotation, as a parameter of a view callback; the
// stand-in's views also use it for the annotations their tools add.
package com.radaee.pdf;

public class Page {

    /** An annotation on a page: its PDF subtype (Ink, Square, Highlight, ...) and 0-based page. */
    public static class Annotation {
        public final int page;
        public final String subtype;

        public Annotation(int page, String subtype) {
            this.page = page;
            this.subtype = subtype;
        }
    }
}
