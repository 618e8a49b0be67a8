/*
 * Holds drawable resource IDs for device icons and builds one lookup table per product, where an
 * advertised icon index picks the picture. Each table puts the product's own icons first and the
 * shared generic icons after them, so the generic icons start at a different index in each table.
 * DeviceListAdapter indexes these tables and falls back to index 0 when the index is past the end.
 */
package ralvetec.app.utils.tentacle;

import java.util.Arrays;
import java.util.stream.IntStream;

import ralvetec.app.lite.R;

public class Constants {

    /**
     * Shared icons appended after each product-specific list. The order here fixes their index in
     * every table, so inserting or reordering entries changes what existing icon indices show,
     * while appending at the end keeps them.
     */
    public static final int iconsGeneric[] = {
        R.drawable.device_icon_arri_alexa,
        R.drawable.device_icon_arri_alexa_mini,
        R.drawable.device_icon_arri_sr3,
        R.drawable.device_icon_red_komodo,
        R.drawable.device_icon_blackmagic_pocket_cinema_6k,
        R.drawable.device_icon_blackmagic_mini_ursa_pro,
        R.drawable.device_icon_canon_5d,
        R.drawable.device_icon_canon_c300,
        R.drawable.device_icon_denecke_ts3,
        R.drawable.device_icon_gopro_4,
        R.drawable.device_icon_iphone_2,
        R.drawable.device_icon_panasonic_dvx200,
        R.drawable.device_icon_panasonic_gh4,
        R.drawable.device_icon_red_dragon,
        R.drawable.device_icon_sony_alpha_7s,
        R.drawable.device_icon_sony_f55,
        R.drawable.device_icon_sony_fs7,
        R.drawable.device_icon_sony_pdw700,
        R.drawable.device_icon_sounddevices_633,
        R.drawable.device_icon_sounddevices_774t,
        R.drawable.device_icon_zoom_f6,
        R.drawable.device_icon_sounddevices_mixpre3,
        R.drawable.device_icon_sounddevices_mixpre6,
        R.drawable.device_icon_sounddevices_tascam_dr70,
        R.drawable.device_icon_sounddevices_tascam_hsp82,
        R.drawable.device_icon_zoom_f4,
        R.drawable.device_icon_zoom_f8,
        R.drawable.device_icon_zoom_h4n,
        R.drawable.device_icon_zoom_h6,
        R.drawable.device_icon_gimble,
        R.drawable.device_icon_zoom_f3,
        R.drawable.device_icon_sony_venice,
        R.drawable.device_icon_tonangel,
        R.drawable.device_icon_sigma_fp,
        R.drawable.device_icon_red_ranger,
    };

    /**
     * Nine entries, at indices 0 to 8 of iconMappingSyncE. With the 35 generic icons appended,
     * that table has 44 entries and generic icon 0 sits at index 9.
     */
    public static final int iconsSyncE[] = {
        R.drawable.device_icon_sync_e_red,
        R.drawable.device_icon_sync_e_orange,
        R.drawable.device_icon_sync_e_yellow,
        R.drawable.device_icon_sync_e_green,
        R.drawable.device_icon_sync_e_turkis,
        R.drawable.device_icon_sync_e_blue,
        R.drawable.device_icon_sync_e_pink,
        R.drawable.device_icon_sync_e_white,
        R.drawable.device_icon_sync_e_black,
    };

    /**
     * Also nine entries, so iconMappingTrackE has the same 44-entry layout as the SyncE table,
     * with generic icons starting at index 9.
     */
    public static final int iconsTrackE[] = {
        R.drawable.device_icon_track_e_orange,
        R.drawable.device_icon_track_e_yellow,
        R.drawable.device_icon_track_e_green_dark,
        R.drawable.device_icon_track_e_blue_light,
        R.drawable.device_icon_track_e_blue_dark,
        R.drawable.device_icon_track_e_lilac,
        R.drawable.device_icon_track_e_pink,
        R.drawable.device_icon_track_e_black,
        R.drawable.device_icon_track_e_gray,
    };

    /**
     * Two entries, so iconMappingTimebar has 37 entries and its generic icons start at index 2.
     */
    public static final int iconsTimebar[] = {
        R.drawable.device_icon_timebar_1,
        R.drawable.device_icon_timebar_2,
    };

    // Define a mapping that takes in an icon index and returns the resource ID
    public static final int[] iconMappingSyncE = concatIntArrays(iconsSyncE, iconsGeneric);
    /**
     * Static fields initialize in textual order, so these tables must stay below their source
     * arrays. Placed above them, concatIntArrays would receive null arrays while the class loads.
     */
    public static final int[] iconMappingTrackE = concatIntArrays(iconsTrackE, iconsGeneric);
    public static final int[] iconMappingTimebar = concatIntArrays(iconsTimebar, iconsGeneric);

    /**
     * Returns a new array holding every element of a followed by every element of b, in order, and
     * leaves both inputs untouched.
     */
    static int[] concatIntArrays(int[] a, int[] b) {
        return IntStream.concat(Arrays.stream(a), Arrays.stream(b)).toArray();
    }
}
