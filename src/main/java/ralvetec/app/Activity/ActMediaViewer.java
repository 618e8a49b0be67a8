/*
 * Displays a swipeable full-screen pager over a media list passed in the launching intent, opening
 * at the requested index. The adapter gets the list once. After that, the page listener tells it
 * which page is selected.
 */
package ralvetec.app.Activity;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.yariksoffice.lingver.Lingver;

import java.util.ArrayList;

import ralvetec.app.Adapters.AdpMediaViewer;
import ralvetec.app.lite.R;

public class ActMediaViewer extends FragmentActivity {
    /**
     * Kept as a field because the page listener created in onCreate calls setSelected on it.
     */
    private AdpMediaViewer adapter;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Sets the locale stored by Lingver on the new context before it is attached, so this
        // screen's resources follow the app's chosen language.
        Lingver.getInstance().setLocale(newBase, Lingver.getInstance().getLocale());
        super.attachBaseContext(newBase);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.full_image);

        int mCurrentPosition;
        ViewPager viewPager = findViewById(R.id.pager);

        //getting view data
        Bundle extras = getIntent().getExtras();
        mCurrentPosition = 0;
        if (extras != null) {
            // A missing "position" extra falls back to the first page.
            mCurrentPosition = extras.getInt("position", 0);
        }

        ArrayList arList = (ArrayList) extras.getSerializable("mediaList");
        adapter = new AdpMediaViewer(getSupportFragmentManager(), arList);

        viewPager.setAdapter(adapter);

        viewPager.setCurrentItem(mCurrentPosition);
        // Registered after setCurrentItem, so the jump to the starting page is not reported here;
        // only later swipes reach setSelected.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                adapter.setSelected(position);
            }
        });
    }
}
