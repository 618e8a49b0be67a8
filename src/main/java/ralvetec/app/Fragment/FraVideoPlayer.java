/*
 * Keeps a VideoView reference from onCreateView to onDestroyView, and both MediaFragment callbacks
 * act only while it is set. setSelected starts playback. hasGone also runs from onPause; it pauses
 * a playing video and rewinds it, so the next selection plays from the start.
 */
package ralvetec.app.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import ralvetec.app.lite.R;

/**
 * Plays the video at the path given to newInstance, with the platform's play/pause/seek
 * controls. It starts when its page is selected and stops when the page goes.
 */
public class FraVideoPlayer extends Fragment implements MediaFragment {
    private static final String ARG_PATH = "path";
    private VideoView videoView;

    public static FraVideoPlayer newInstance(String path) {
        FraVideoPlayer fragment = new FraVideoPlayer();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fra_video_player, container, false);
        videoView = v.findViewById(R.id.mediaPlayerVideo);
        MediaController controller = new MediaController(getActivity());
        // Anchoring ties the controller bar to the video view, so it appears over the video when
        // the video is touched.
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        videoView.setVideoPath(getArguments().getString(ARG_PATH).trim());
        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        hasGone();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the field turns later setSelected and hasGone calls into no-ops once the view
        // is gone.
        videoView = null;
    }

    @Override
    public void setSelected() {
        if (videoView != null)
            videoView.start();
    }

    @Override
    public void hasGone() {
        // A video the user paused with the controls keeps its position here, because only a
        // playing video is rewound.
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
            videoView.seekTo(0);
        }
    }
}
