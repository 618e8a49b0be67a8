/*
 * Holds one visibility flag per sheet column: card, clip, shot, lens, sound, sound-new and
 * observation. The flags are boxed Booleans, so any of them can be null. A caller that unboxes a
 * null flag, for example in an if test, gets a NullPointerException.
 */
package ralvetec.app.pojo;

public class ColumnVisibilityModel {
    private Boolean isCardVisible;
    private Boolean isClipVisible;
    private Boolean isShotVisible;
    private Boolean isLensVisible;
    private Boolean isSoundVisible;
    /**
     * The only flag with an initializer. After the no-arg constructor it reads false, while the
     * other six read null.
     */
    private Boolean isSoundNewVisible = false;
    private Boolean isObservationVisible;

    public ColumnVisibilityModel() {
    }

    /**
     * Sets all seven flags, including isSoundNewVisible. Passing null for it here overrides the
     * false default.
     */
    public ColumnVisibilityModel(Boolean isCardVisible, Boolean isClipVisible, Boolean isShotVisible, Boolean isLensVisible, Boolean isSoundVisible, Boolean isSoundNewVisible, Boolean isObservationVisible) {
        this.isCardVisible = isCardVisible;
        this.isClipVisible = isClipVisible;
        this.isShotVisible = isShotVisible;
        this.isLensVisible = isLensVisible;
        this.isSoundVisible = isSoundVisible;
        this.isSoundNewVisible = isSoundNewVisible;
        this.isObservationVisible = isObservationVisible;
    }

    public Boolean getCardVisible() {
        return isCardVisible;
    }

    public Boolean getClipVisible() {
        return isClipVisible;
    }

    public Boolean getShotVisible() {
        return isShotVisible;
    }

    public Boolean getLensVisible() {
        return isLensVisible;
    }

    public Boolean getSoundVisible() {
        return isSoundVisible;
    }

    public Boolean getObservationVisible() {
        return isObservationVisible;
    }

    public Boolean getSoundNewVisible() {
        return isSoundNewVisible;
    }

}
