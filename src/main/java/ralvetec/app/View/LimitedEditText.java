/*
 * Every constructor adds a TextWatcher. The watcher records the text before each edit and, after
 * the edit, puts that text back when the line count goes over getMaxLines(). The watcher's
 * callbacks share the restoring flag. It keeps the replace the watcher makes itself from
 * overwriting lastText or being checked again.
 */
package ralvetec.app.View;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText that holds at most getMaxLines() lines: an edit that adds a line beyond the limit
 * (typed, pasted or set with setText) is undone, keeping the text as it was before.
 */
public class LimitedEditText extends AppCompatEditText {

    private String lastText = "";
    private boolean restoring;

    public LimitedEditText(Context context) {
        super(context);
        init();
    }

    public LimitedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LimitedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!restoring) {
                    lastText = s.toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (restoring) {
                    return;
                }
                // A limit of zero or less switches the check off.
                int max = getMaxLines();
                if (max > 0 && countLines(s) > max) {
                    restoring = true;
                    // The new cursor is the current cursor moved back by the inserted length,
                    // clamped to 0..lastText.length(). For example, lastText "ab\ncd" (5 chars), a
                    // 6-char result and a cursor at 4 give 4 − 1 = 3.
                    int cursor = Math.min(lastText.length(), Math.max(0, getSelectionStart() - (s.length() - lastText.length())));
                    // replace fires the watcher again, and restoring makes those nested callbacks
                    // skip.
                    s.replace(0, s.length(), lastText);
                    setSelection(cursor);
                    restoring = false;
                }
            }
        });
    }

    private static int countLines(CharSequence s) {
        // Lines are counted as newline characters plus one, so soft-wrapped lines do not count. ""
        // is one line and "a\nb\n" is three.
        int lines = 1;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == '\n') {
                lines++;
            }
        }
        return lines;
    }
}
