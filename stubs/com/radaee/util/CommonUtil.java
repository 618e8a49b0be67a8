// Stand-in for com.radaee.util.CommonUtil of the RadaeePDF viewer SDK (commercial, not served by
// any registry here). Only bidiFormatCheck, which the search boxes call.
package com.radaee.util;

public class CommonUtil {

    /**
     * Drops the invisible bidirectional control marks (LRM, RLM, embeddings, overrides and
     * isolates) a keyboard may put into right-to-left text, as page text holds none.
     */
    public static String bidiFormatCheck(String text) {
        if (text == null) return null;
        return text.replaceAll("[\\u200E\\u200F\\u202A-\\u202E\\u2066-\\u2069]", "");
    }
}
