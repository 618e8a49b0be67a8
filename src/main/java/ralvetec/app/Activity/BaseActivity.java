/*
 * Gives every subclassing screen the app-wide locale held by Lingver before any resources load.
 */
package ralvetec.app.Activity;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.yariksoffice.lingver.Lingver;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before super so the attached context already carries that locale.
        Lingver.getInstance().setLocale(newBase, Lingver.getInstance().getLocale());
        super.attachBaseContext(newBase);
    }
}
