package ralvetec.app.Fragment;

/**
 * A page of ActMediaViewer. AdpMediaViewer tells the page that became visible that it is
 * selected and every other page that it has gone.
 */
public interface MediaFragment {
    void setSelected();

    void hasGone();
}
