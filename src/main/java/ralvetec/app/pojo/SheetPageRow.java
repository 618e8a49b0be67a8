/*
 * Holds one row of a sheet page: identifiers tying it to a page and a film, its position, a
 * best-take flag, a multicam flag, and many text columns that start as a single space. The copy
 * constructor duplicates every field. The media columns keep comma-separated entries:
 * getImageList, getAudioList and getVideoList split them into fresh lists, and getMediaData turns
 * all three into MediaData items tagged by type. Only some columns have setters, so the rest keep
 * their blank default unless the copy constructor fills them from another row.
 */
package ralvetec.app.pojo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ralvetec.app.utils.Utils;

public class SheetPageRow implements Comparable<SheetPageRow> {

    /**
     * Text columns start as a single space rather than null or empty. That way the trim() calls in
     * the list getters succeed on a new row, and a blank cell still holds one character.
     */
    private String CARD = " ";
    private String SHOT = " ";
    private String SC = " ";
    private String TAKE = " ";
    private String LEN = " ";
    private String DESCRIPTION = " ";
    private String TIME = " ";
    private String CAMERA = " ";
    private String SOUND = " ";
    private String OBSERVATION = " ";
    private String SOUND_NEW = " ";
    private String MEDIA_IMAGES = " ";
    private String MEDIA_VIDEOS = " ";
    private String MEDIA_AUDIOS = " ";
    private String SLATE = " ";
    private String AUDIOREEL = " ";
    private String FILMROLL = " ";
    private String DATE = " ";
    private String SHOTTYPE = " ";
    private String PAGES = " ";
    private String SETUPS = " ";
    private String REEL = " ";
    private String EFFECT = " ";
    private String ACTION = " ";
    private String FILTERS = " ";
    private String CLIP = " ";
    private String TIMECODE = " ";
    private String ALIASCARD = " ";
    private String ALIASSHOT = " ";
    private String ALIASLEN = " ";
    private String ALIASCLIP = " ";
    private String ALIASSOUND = " ";
    /**
     * Multicam starts false, and the int identifiers and BEST_TAKE below take Java's defaults of 0
     * and false until set. Nothing here checks their range or uniqueness.
     */
    private boolean MULTICAM = false;
    private int PAGE_ID;
    private int FILM_ID;
    private boolean BEST_TAKE;
    private int ROW_POS;
    private int ID;

    public SheetPageRow() {
    }
    /**
     * Copies field by field through the source's getters. The strings are immutable, so setters on
     * the new row never affect the source; a null source throws NullPointerException on the first
     * getter.
     */
    public SheetPageRow(SheetPageRow row){
        this.ID = row.getID();
        this.PAGE_ID = row.getPAGE_ID();
        this.FILM_ID = row.getFILM_ID();
        this.CARD = row.getCARD();
        this.SHOT = row.getSHOT();
        this.SC = row.getSC();
        this.TAKE = row.getTAKE();
        this.LEN = row.getLEN();
        this.DESCRIPTION = row.getDESCRIPTION();
        this.TIME = row.getTIME();
        this.CAMERA = row.getCAMERA();
        this.SOUND = row.getSOUND();
        this.SOUND_NEW = row.getSOUND_NEW();
        this.OBSERVATION = row.getOBSERVATION();
        this.BEST_TAKE = row.isBEST_TAKE();
        this.MEDIA_IMAGES = row.getMEDIA_IMAGES();
        this.MEDIA_VIDEOS = row.getMEDIA_VIDEOS();
        this.MEDIA_AUDIOS = row.getMEDIA_AUDIOS();
        this.SLATE = row.getSLATE();
        this.AUDIOREEL = row.getAUDIOREEL();
        this.FILMROLL = row.getFILMROLL();
        this.DATE = row.getDATE();
        this.SHOTTYPE = row.getSHOTTYPE();
        this.PAGES = row.getPAGES();
        this.SETUPS = row.getSETUPS();
        this.REEL = row.getREEL();
        this.EFFECT = row.getEFFECT();
        this.ACTION = row.getACTION();
        this.FILTERS = row.getFILTERS();
        this.CLIP = row.getCLIP();
        this.TIMECODE = row.getTIMECODE();
        this.ALIASCARD = row.getALIASCARD();
        this.ALIASSHOT = row.getALIASSHOT();
        this.ALIASLEN = row.getALIASLEN();
        this.ALIASCLIP = row.getALIASCLIP();
        this.ALIASSOUND = row.getALIASSOUND();
        this.MULTICAM = row.isMULTICAM();
        this.ROW_POS = row.getROW_POS();
    }

    public String getALIASSOUND() {
        return ALIASSOUND;
    }

    public boolean isMULTICAM() {
        return MULTICAM;
    }

    public void setMULTICAM(boolean MULTICAMERA) {
        this.MULTICAM = MULTICAMERA;
    }

    public String getALIASCLIP() {
        return ALIASCLIP;
    }

    public String getALIASLEN() {
        return ALIASLEN;
    }

    public String getALIASSHOT() {
        return ALIASSHOT;
    }

    public String getALIASCARD() {
        return ALIASCARD;
    }

    public String getCLIP() {
        return CLIP;
    }

    public void setCLIP(String CLIP) {
        this.CLIP = CLIP;
    }

    public String getTIMECODE() {
        return TIMECODE;
    }

    public String getFILTERS() {
        return FILTERS;
    }

    public String getACTION() {
        return ACTION;
    }

    public String getEFFECT() {
        return EFFECT;
    }

    public String getREEL() {
        return REEL;
    }

    public String getSETUPS() {
        return SETUPS;
    }

    public String getPAGES() {
        return PAGES;
    }

    public void setPAGES(String PAGES) {
        this.PAGES = PAGES;
    }

    public String getSHOTTYPE() {
        return SHOTTYPE;
    }

    public String getDATE() {
        return DATE;
    }

    public void setDATE(String DATE) {
        this.DATE = DATE;
    }

    public String getFILMROLL() {
        return FILMROLL;
    }

    public String getAUDIOREEL() {
        return AUDIOREEL;
    }

    public String getSLATE() {
        return SLATE;
    }

    public String getMEDIA_AUDIOS() {
        return MEDIA_AUDIOS;
    }

    public void setMEDIA_AUDIOS(String MEDIA_AUDIOS) {
        this.MEDIA_AUDIOS = MEDIA_AUDIOS;
    }

    public String getMEDIA_VIDEOS() {
        return MEDIA_VIDEOS;
    }

    public void setMEDIA_VIDEOS(String MEDIA_VIDEOS) {
        this.MEDIA_VIDEOS = MEDIA_VIDEOS;
    }

    public String getMEDIA_IMAGES() {
        return MEDIA_IMAGES;
    }

    public void setMEDIA_IMAGES(String MEDIA_IMAGES) {
        this.MEDIA_IMAGES = MEDIA_IMAGES;
    }

    public String getOBSERVATION() {
        return OBSERVATION;
    }

    public void setOBSERVATION(String OBSERVATION) {
        this.OBSERVATION = OBSERVATION;
    }

    public String getSOUND() {
        return SOUND;
    }


    public String getSOUND_NEW() {
        return SOUND_NEW;
    }


    public void setSOUND_NEW(String SOUND_NEW) {
        this.SOUND_NEW = SOUND_NEW;
    }

    public void setSOUND(String SOUND) {
        this.SOUND = SOUND;
    }

    public String getCAMERA() {
        return CAMERA;
    }


    public String getTIME() {
        return TIME;
    }

    public void setTIME(String TIME) {
        this.TIME = TIME;
    }


    public String getDESCRIPTION() {
        return DESCRIPTION;
    }

    public void setDESCRIPTION(String DESCRIPTION) {
        this.DESCRIPTION = DESCRIPTION;
    }


    public String getLEN() {
        return LEN;
    }

    public void setLEN(String LEN) {
        this.LEN = LEN;
    }

    public String getTAKE() {
        return TAKE;
    }

    public void setTAKE(String TAKE) {
        this.TAKE = TAKE;
    }

    public String getSC() {
        return SC;
    }

    public void setSC(String SC) {
        this.SC = SC;
    }

    public String getSHOT() {
        return SHOT;
    }

    public void setSHOT(String SHOT) {
        this.SHOT = SHOT;
    }

    public String getCARD() {
        return CARD;
    }

    public void setCARD(String CARD) {
        this.CARD = CARD;
    }

    public boolean isBEST_TAKE() {
        return BEST_TAKE;
    }

    public void setBEST_TAKE(boolean bestTake) {
        this.BEST_TAKE = bestTake;
    }


    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getPAGE_ID() {
        return PAGE_ID;
    }

    public void setPAGE_ID(int PAGE_ID) {
        this.PAGE_ID = PAGE_ID;
    }

    public int getFILM_ID() {
        return FILM_ID;
    }

    public void setFILM_ID(int FILM_ID) {
        this.FILM_ID = FILM_ID;
    }

    public int getROW_POS() {
        return ROW_POS;
    }

    public void setROW_POS(int ROW_POS) {
        this.ROW_POS = ROW_POS;
    }

    public void setSELECTED(boolean SM){

    }
    /**
     * Splits MEDIA_IMAGES on commas and drops empty pieces. For example, "a.jpg,,b.jpg," splits
     * into a.jpg, an empty string and b.jpg (split drops the trailing empty one), and removeAll
     * leaves a.jpg and b.jpg. Pieces are not trimmed, so "a.jpg, b.jpg" keeps " b.jpg". Each call
     * returns a new mutable list, and the column must not be null.
     */
    public List<String> getImageList() {
        List<String> listImage;
        // A whitespace-only value such as the default single space counts as empty. Without this
        // check, split would yield a one-space entry that removeAll would not remove.
        if (!this.MEDIA_IMAGES.trim().equals("")) {
            // The copy into a new ArrayList matters: the list from Arrays.asList is fixed-size,
            // and removeAll on it would throw UnsupportedOperationException when an empty piece
            // matches.
            listImage = new ArrayList<>(Arrays.asList(this.getMEDIA_IMAGES().split(",")));
            listImage.removeAll(Arrays.asList("", null));
        } else{
            listImage = new ArrayList<>();
        }
        return listImage;
    }

    /**
     * Same parsing as getImageList, applied to MEDIA_AUDIOS.
     */
    public List<String> getAudioList(){
        List<String> listAudios;
        if (!this.MEDIA_AUDIOS.trim().equals("")) {
            listAudios = new ArrayList<>(Arrays.asList(this.getMEDIA_AUDIOS().split(",")));
            listAudios.removeAll(Arrays.asList("", null));
        } else{
            listAudios = new ArrayList<>();
        }
        return listAudios;
    }

    /**
     * Same parsing as getImageList, applied to MEDIA_VIDEOS.
     */
    public List<String> getVideoList(){
        List<String> listVideos;
        if (!this.MEDIA_VIDEOS.trim().equals("")) {
            listVideos = new ArrayList<>(Arrays.asList(this.getMEDIA_VIDEOS().split(",")));
            listVideos.removeAll(Arrays.asList("", null));
        } else{
            listVideos = new ArrayList<>();
        }
        return listVideos;
    }

    /**
     * Builds one list with every image entry first, then videos, then audios, each wrapped in a
     * MediaData of its type. Parsing goes through Utils.fromStringToList rather than the comma
     * split used by getImageList and its siblings, so blank and empty-entry handling follows that
     * utility.
     */
    public List<MediaData> getMediaData() {
        List<MediaData> list = new ArrayList<>();
        List<String> IMAGES = Utils.fromStringToList(this.getMEDIA_IMAGES());
        List<String> VIDEOS = Utils.fromStringToList(this.getMEDIA_VIDEOS());
        List<String> AUDIOS = Utils.fromStringToList(this.getMEDIA_AUDIOS());
        for (String path : IMAGES)
            list.add(new MediaData(path, MediaData.MediaType.IMAGE));
        for (String path : VIDEOS)
            list.add(new MediaData(path, MediaData.MediaType.VIDEO));
        for (String path : AUDIOS)
            list.add(new MediaData(path, MediaData.MediaType.AUDIO));
        return list;
    }

    @Override
    public String toString() {
        // Prints the identifiers first, then the text columns, then MULTICAM and ROW_POS. Text
        // columns are in single quotes so a single-space value stays visible.
        return "SheetPageRow{" +
                "ID=" + ID +
                ", PAGE_ID=" + PAGE_ID +
                ", FILM_ID=" + FILM_ID +
                ", CARD='" + CARD + '\'' +
                ", SHOT='" + SHOT + '\'' +
                ", SC='" + SC + '\'' +
                ", TAKE='" + TAKE + '\'' +
                ", LEN='" + LEN + '\'' +
                ", DESCRIPTION='" + DESCRIPTION + '\'' +
                ", TIME='" + TIME + '\'' +
                ", CAMERA='" + CAMERA + '\'' +
                ", SOUND='" + SOUND + '\'' +
                ", OBSERVATION='" + OBSERVATION + '\'' +
                ", BEST_TAKE=" + BEST_TAKE +
                ", MEDIA_IMAGES='" + MEDIA_IMAGES + '\'' +
                ", MEDIA_VIDEOS='" + MEDIA_VIDEOS + '\'' +
                ", MEDIA_AUDIOS='" + MEDIA_AUDIOS + '\'' +
                ", SLATE='" + SLATE + '\'' +
                ", AUDIOREEL='" + AUDIOREEL + '\'' +
                ", FILMROLL='" + FILMROLL + '\'' +
                ", DATE='" + DATE + '\'' +
                ", SHOTTYPE='" + SHOTTYPE + '\'' +
                ", PAGES='" + PAGES + '\'' +
                ", SETUPS='" + SETUPS + '\'' +
                ", REEL='" + REEL + '\'' +
                ", EFFECT='" + EFFECT + '\'' +
                ", ACTION='" + ACTION + '\'' +
                ", FILTERS='" + FILTERS + '\'' +
                ", CLIP='" + CLIP + '\'' +
                ", TIMECODE='" + TIMECODE + '\'' +
                ", ALIASCARD='" + ALIASCARD + '\'' +
                ", ALIASSHOT='" + ALIASSHOT + '\'' +
                ", ALIASLEN='" + ALIASLEN + '\'' +
                ", ALIASCLIP='" + ALIASCLIP + '\'' +
                ", ALIASSOUND='" + ALIASSOUND + '\'' +
                ", MULTICAM=" + MULTICAM +
                ", ROW_POS=" + ROW_POS +
                '}';
    }

    @Override
    public int compareTo(SheetPageRow page) {
        return 0;
    }
}
