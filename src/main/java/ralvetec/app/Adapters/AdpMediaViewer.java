/*
 * Builds one player fragment per media item when it is constructed, picking the image, video or
 * audio player by item type and passing the file path. The pager then hands out these prebuilt
 * fragments by position. setSelected tells the fragment at one position that it is selected and
 * every other fragment that it has gone.
 */
package ralvetec.app.Adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import ralvetec.app.Fragment.FraAudioPlayer;
import ralvetec.app.Fragment.FraImagePlayer;
import ralvetec.app.Fragment.FraVideoPlayer;
import ralvetec.app.Fragment.MediaFragment;
import ralvetec.app.pojo.MediaData;

public class AdpMediaViewer extends FragmentPagerAdapter {
    private final List<MediaData> mediaDataList;
    /**
     * Indexes match mediaDataList one to one because createFragments adds exactly one entry per
     * item.
     */
    private List<MediaFragment> fragmentsList;

    public AdpMediaViewer(FragmentManager fragmentManager, List<MediaData> mediaDataList) {
        super(fragmentManager);
        this.mediaDataList = mediaDataList;
        createFragments();
    }

    private void createFragments() {
        fragmentsList = new ArrayList<>();
        MediaFragment fragment;
        MediaData.MediaType mediaType;
        for (MediaData mediaData : mediaDataList) {
            // Reset for each item so that a type with no case adds null instead of the previous
            // fragment, which keeps positions aligned.
            fragment = null;
            mediaType = mediaData.getType();
            switch (mediaType) {
                case IMAGE:
                    fragment = FraImagePlayer.newInstance(mediaData.getFilePath());
                    break;
                case VIDEO:
                    fragment = FraVideoPlayer.newInstance(mediaData.getFilePath());
                    break;
                case AUDIO:
                    fragment = FraAudioPlayer.newInstance(mediaData.getFilePath());
                    break;
            }
            fragmentsList.add(fragment);
        }
    }

    @Override
    public int getCount() {
        return mediaDataList.size();
    }

    @Override
    public Fragment getItem(int position) {
        // The cast relies on every MediaFragment instance being a Fragment subclass at runtime.
        return (Fragment) fragmentsList.get(position);
    }

    /**
     * Visits every fragment: only the fragment at position gets setSelected, and all others get
     * hasGone; a position outside the list makes every fragment get hasGone.
     */
    public void setSelected(int position) {
        for (int i = 0; i < fragmentsList.size(); i++) {
            if (position == i) {
                fragmentsList.get(i).setSelected();
            } else {
                fragmentsList.get(i).hasGone();
            }
        }
    }
}
