package ralvetec.app;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayDeque;

/** Finds a view as a person would see it: the first one of its type in a window or popup. */
final class TestViews {
    private TestViews() {
    }

    static <T extends View> T viewOf(Dialog dialog, Class<T> type) {
        return viewOf(dialog.getWindow().getDecorView(), type);
    }

    static <T extends View> T viewOf(View root, Class<T> type) {
        ArrayDeque<View> views = new ArrayDeque<>();
        views.add(root);
        while (!views.isEmpty()) {
            View v = views.poll();
            if (type.isInstance(v)) return type.cast(v);
            if (v instanceof ViewGroup)
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views.add(((ViewGroup) v).getChildAt(i));
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
