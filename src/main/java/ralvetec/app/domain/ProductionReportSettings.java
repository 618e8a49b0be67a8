/*
 * Four mutable flags for hiding sections of the production report. All start false until a setter
 * or ProductionReportSettingsRepository.load turns them on.
 */
package ralvetec.app.domain;

public class ProductionReportSettings {
    private boolean hideArtErt;
    private boolean hideExtras;
    private boolean hideActors;
    private boolean hideDiary;

    public boolean hideArtErt() {
        return hideArtErt;
    }

    public void setHideArtErt(boolean hideArtErt) {
        this.hideArtErt = hideArtErt;
    }

    public boolean hideExtras() {
        return hideExtras;
    }

    public void setHideExtras(boolean hideExtras) {
        this.hideExtras = hideExtras;
    }

    public boolean hideActors() {
        return hideActors;
    }

    public void setHideActors(boolean hideActors) {
        this.hideActors = hideActors;
    }

    public boolean hideDiary() {
        return hideDiary;
    }

    public void setHideDiary(boolean hideDiary) {
        this.hideDiary = hideDiary;
    }
}
