/*
 * Wraps a MediaPlayer that exists only while a track is loaded. setSelected first clears any
 * earlier player through hasGone, then builds a new one. hasGone is reached from Stop, from
 * playback completion and from onPause; it stops and releases the player and sets the field back
 * to null. Both the name label and playback read the path argument trimmed.
 */
package ralvetec.app.Fragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.IOException;

import ralvetec.app.lite.R;

/**
 * Plays the audio file at the path given to newInstance. Play starts it from the beginning,
 * Stop ends it; it also starts when its page is selected and stops when the page goes.
 */
public class FraAudioPlayer extends Fragment implements MediaFragment {
    private static final String ARG_PATH = "path";
    private MediaPlayer player;

    public static FraAudioPlayer newInstance(String path) {
        FraAudioPlayer fragment = new FraAudioPlayer();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fra_audio_player, container, false);
        String path = getArguments().getString(ARG_PATH).trim();
        TextView name = v.findViewById(R.id.mediaPlayerAudioName);
        // The label shows the text after the last "/", so "/x/take1.m4a" becomes "take1.m4a"; a
        // path with no "/" is shown whole.
        name.setText(path.substring(path.lastIndexOf("/") + 1));
        Button play = v.findViewById(R.id.mediaPlayerAudioPlay);
        Button stop = v.findViewById(R.id.mediaPlayerAudioStop);
        play.setOnClickListener(view -> setSelected());
        stop.setOnClickListener(view -> hasGone());
        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        hasGone();
    }

    @Override
    public void setSelected() {
        // With no view (before onCreateView or after it is gone), a selection is dropped and
        // nothing plays.
        if (getView() == null)
            return;
        // Releasing the old player first makes Play restart from the beginning rather than run two
        // players at once.
        hasGone();
        player = new MediaPlayer();
        try {
            player.setDataSource(getArguments().getString(ARG_PATH).trim());
            player.prepare();
            player.start();
            // Reaching the end releases the player, so the next Play builds a fresh one.
            player.setOnCompletionListener(mp -> hasGone());
        } catch (IOException e) {
            // When the file cannot be read, the half-built player is released and the field
            // cleared, so hasGone finds nothing to stop.
            player.release();
            player = null;
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void hasGone() {
        if (player != null) {
            if (player.isPlaying())
                player.stop();
            player.release();
            player = null;
        }
    }
}
