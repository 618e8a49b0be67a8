// Stand-in for com.radaee.util.BookmarkHandler of the RadaeePDF viewer SDK (commercial, not served
// by any registry here). Bookmarks are kept per PDF in a text file beside it ("<pdf>.bookmarks",
// one "page<TAB>label" line each) and listed in a dialog.
package com.radaee.util;

import android.app.AlertDialog;
import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

public class BookmarkHandler {

    public enum BookmarkStatus {SUCCESS, ALREADY_ADDED, ERROR}

    public interface BookmarkCallback {
        /** A bookmark was chosen; page is the 0-based page it was added with. */
        void onBookmarkSelected(int page);
    }

    /** Adds a bookmark for a 0-based page of the PDF at pdfPath; one per page. */
    public static BookmarkStatus addToBookmarks(String pdfPath, int page, String label) {
        if (pdfPath == null || !new File(pdfPath).isFile()) return BookmarkStatus.ERROR;
        List<String[]> marks = read(pdfPath);
        for (String[] mark : marks) {
            if (mark[0].equals(String.valueOf(page))) return BookmarkStatus.ALREADY_ADDED;
        }
        String line = page + "\t" + label.replace('\n', ' ').replace('\t', ' ') + "\n";
        try {
            Files.write(new File(pdfPath + ".bookmarks").toPath(), line.getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            return BookmarkStatus.SUCCESS;
        } catch (IOException e) {
            return BookmarkStatus.ERROR;
        }
    }

    /** Lists the PDF's bookmarks by label; choosing one passes its page to callback. */
    public static void showBookmarks(Context context, String pdfPath, final BookmarkCallback callback) {
        final List<String[]> marks = pdfPath == null ? new ArrayList<>() : read(pdfPath);
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("Bookmarks");
        if (marks.isEmpty()) {
            builder.setMessage("No bookmarks yet.");
        } else {
            String[] labels = new String[marks.size()];
            for (int i = 0; i < labels.length; i++) labels[i] = marks.get(i)[1];
            builder.setItems(labels, (dialog, which) -> callback.onBookmarkSelected(Integer.parseInt(marks.get(which)[0])));
        }
        builder.setNegativeButton(android.R.string.cancel, null).show();
    }

    private static List<String[]> read(String pdfPath) {
        List<String[]> marks = new ArrayList<>();
        File file = new File(pdfPath + ".bookmarks");
        if (!file.isFile()) return marks;
        try {
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                String[] mark = line.split("\t", 2);
                if (mark.length == 2) marks.add(mark);
            }
        } catch (IOException ignored) {
        }
        return marks;
    }
}
