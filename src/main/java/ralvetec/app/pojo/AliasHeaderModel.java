/*
 * Holds one row of custom header labels for seven sheet columns, plus a row id and a film id. Each
 * plain getter returns the stored text. Each matching Lang getter swaps in a string resource from
 * the given Context when the stored text is empty or already equals that resource text. So a label
 * the user never changed shows in the current language, and a custom alias is shown as typed.
 */
package ralvetec.app.pojo;

import android.content.Context;

import ralvetec.app.lite.R;

public class AliasHeaderModel {
    int id;
    String card;
    String clip;
    String shot;
    String lens;
    String sound;
    String observation;
    String soundNew;    //To Show Sound New

    public AliasHeaderModel(int id, String card, String clip, String shot, String lens, String sound, String observation, String soundNew, int filmId) {
        this.id = id;
        this.card = card;
        this.clip = clip;
        this.shot = shot;
        this.lens = lens;
        this.sound = sound;
        this.observation = observation;
        this.soundNew = soundNew;
        this.filmId = filmId;
    }

    int filmId;

    public String getCard() {
        return card;
    }

    /**
     * Returns the colCARD resource when card is empty or equals that resource text ignoring case.
     * Otherwise it returns card unchanged. If the resource were "CARD", a stored "card" comes back
     * as "CARD" and "A-cam" comes back as "A-cam". card must not be null, since isEmpty is called
     * on it directly.
     */
    public String getCardLang(Context context) {        // as per language resource
        if (card.isEmpty() || card.equalsIgnoreCase(context.getString(R.string.colCARD)))
            return context.getString(R.string.colCARD);
        else
            return card;
    }

    public String getClip() {
        return clip;
    }

    /**
     * Same rule as getCardLang, matched against colCLIP; clip must be non-null.
     */
    public String getClipLang(Context context) {        // as per language resource
        if (clip.isEmpty() || clip.equalsIgnoreCase(context.getString(R.string.colCLIP)))
            return context.getString(R.string.colCLIP);
        else
            return clip;
    }

    public String getShot() {
        return shot;
    }

    /**
     * Same rule as getCardLang, matched against colSHOT; shot must be non-null.
     */
    public String getShotLang(Context context) {        // as per language resource
        if (shot.isEmpty() || shot.equalsIgnoreCase(context.getString(R.string.colSHOT)))
            return context.getString(R.string.colSHOT);
        else
            return shot;
    }

    public String getLens() {
        return lens;
    }

    /**
     * Same rule as getCardLang, matched against colLEN; lens must be non-null.
     */
    public String getLensLang(Context context) {        // as per language resource
        if (lens.isEmpty() || lens.equalsIgnoreCase(context.getString(R.string.colLEN)))
            return context.getString(R.string.colLEN);
        else
            return lens;
    }

    public String getSound() {
        return sound;
    }

    /**
     * Same rule as getCardLang, but the default compared and returned is the tc resource.
     */
    public String getSoundLang(Context context) {        // as per language resource
        if (sound.isEmpty() || sound.equalsIgnoreCase(context.getString(R.string.tc)))
            return context.getString(R.string.tc);
        else
            return sound;
    }

    public String getObservation() {
        return observation;
    }

    public String getObsLang(Context context) {        // as per language resource
        // Same rule as getCardLang, matched against colOBSERVATION; observation must be non-null.
        if (observation.isEmpty() || observation.equalsIgnoreCase(context.getString(R.string.colOBSERVATION)))
            return context.getString(R.string.colOBSERVATION);
        else
            return observation;
    }

    public String getSoundNew() {
        return soundNew;
    }

    public String getSoundNewLang(Context context) {        // as per language resource
        // Unlike the other Lang getters, this one accepts a null soundNew and treats it like an
        // empty one, returning colSOUNDNEW.
        if (soundNew == null || soundNew.isEmpty() || soundNew.equalsIgnoreCase(context.getString(R.string.colSOUNDNEW)))
            return context.getString(R.string.colSOUNDNEW);
        else
            return soundNew;
    }


}
