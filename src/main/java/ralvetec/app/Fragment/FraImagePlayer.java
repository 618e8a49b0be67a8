/*
 * A single-view page. onCreateView passes the trimmed path to Picasso, which loads the file
 * asynchronously into the ImageView. Both MediaFragment callbacks are empty, so selecting or
 * leaving this page changes nothing.
 */
package ralvetec.app.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import java.io.File;

import ralvetec.app.lite.R;

/**
 * Shows the image at the path given to newInstance, fitted into the page.
 */
public class FraImagePlayer extends Fragment implements MediaFragment {
    private static final String ARG_PATH = "path";

    public static FraImagePlayer newInstance(String path) {
        FraImagePlayer fragment = new FraImagePlayer();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fra_image_player, container, false);
        ImageView image = v.findViewById(R.id.mediaPlayerImage);
        // fit() waits for the ImageView to be measured and scales to its size. centerInside keeps
        // the aspect ratio so the whole image shows: a 4000×3000 picture in a 1000×1000 view
        // becomes 1000×750.
        Picasso.get().load(new File(getArguments().getString(ARG_PATH).trim()))
                .fit()
                .centerInside()
                .into(image);
        return v;
    }

    @Override
    public void setSelected() {
        // A still image has nothing to start.
    }

    @Override
    public void hasGone() {
        // Nor anything to stop.
    }
}
