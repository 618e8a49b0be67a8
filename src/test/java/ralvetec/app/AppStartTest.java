/*
 * Starts the launcher activity under Robolectric and checks that it runs inside MyApplication. It
 * then walks the window's view tree and prints the text of each visible text view, so a run shows
 * what the first screen displays. The test only requires that some text was found.
 */
package ralvetec.app;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ralvetec.app.Activity.actFilmList;

/** The README's start command: builds the launcher screen and prints what it shows. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherShowsTheFilmList() {
        actFilmList activity = Robolectric.buildActivity(actFilmList.class).setup().get();
        assertTrue(activity.getApplication() instanceof MyApplication);
        StringBuilder screen = new StringBuilder();
        print(activity.getWindow().getDecorView(), screen);
        System.out.println("actFilmList shows:\n" + screen);
        assertTrue(screen.length() > 0);
    }

    /**
     * Depth-first walk. A view that is not VISIBLE is skipped together with all its children, so
     * text inside a hidden or gone container never reaches the output. Text views with empty text
     * are left out as well.
     */
    private static void print(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  [").append(view.getClass().getSimpleName()).append("] ")
                    .append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
