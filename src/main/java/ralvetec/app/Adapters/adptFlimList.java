/*
 * Shows one button per film and handles two actions on it. A tap opens the actGoTo screen for that
 * film. A long press asks for confirmation, then deletes the film's media files, its image folder
 * and its rows in the page, header, cast, production and film tables, and finally drops it from
 * the list. getView tags each button with its current position, so listeners created once per
 * inflated row look up the film in LST_FILMDO at click time. The table helpers are created lazily
 * inside the confirm handler and set back to null once the deletion finishes.
 */
package ralvetec.app.Adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ralvetec.app.Activity.actGoTo;
import ralvetec.app.Activity.actSpreadSheet;
import ralvetec.app.Database.CharacterTable;
import ralvetec.app.Database.FilmTable;
import ralvetec.app.Database.PageHeaderTable;
import ralvetec.app.Database.PageRowTable;
import ralvetec.app.Database.PageTable;
import ralvetec.app.Database.ProductionCurrentTable;
import ralvetec.app.Database.ProductionPreviousTable;
import ralvetec.app.Database.ProductionReport1Table;
import ralvetec.app.Database.ProductionReport3Table;
import ralvetec.app.Database.ProductionTodayTable;
import ralvetec.app.domain.LiteVersion;
import ralvetec.app.lite.R;
import ralvetec.app.pojo.FilmDo;
import ralvetec.app.pojo.SheetPageRow;
import ralvetec.app.utils.Utils;

/**
 * Binds FilmDo entries to rows built from R.layout.film_list_row.
 */
public class adptFlimList extends BaseAdapter {

    private final Context CONTEXT;
    /**
     * Held by reference as passed in, so the remove after a confirmed delete also shrinks the
     * caller's list.
     */
    private final List<FilmDo> LST_FILMDO;
    private final LayoutInflater INFLATOR;
    /**
     * These helpers stay null until a delete is confirmed and are nulled again after it, so each
     * deletion builds fresh instances.
     */
    private FilmTable FLM_TABLE;
    private PageRowTable TBL_PAGE_ROWS;
    private PageHeaderTable TBL_PAGE_HEADER;
    private PageTable TBL_PAGES;
    private CharacterTable TBL_CAST;
    private Utils UTILS;


    public adptFlimList(Context context, List<FilmDo> lstFilmDo) {

        CONTEXT = context;
        LST_FILMDO = lstFilmDo;
        INFLATOR = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        UTILS = new Utils(context);
    }

    /**
     * Caps the visible rows in the lite build: with 5 films, min(3, 5) gives 3 rows; with 2 films
     * all 2 show. Films past index 2 stay in the list but are never drawn.
     */
    @Override
    public int getCount() {
        if (LiteVersion.isLite()) {
            return Math.min(3, LST_FILMDO.size());
        }
        return LST_FILMDO.size();
    }

    @Override
    public Object getItem(int position) {

        return LST_FILMDO.get(position);
    }

    /**
     * Uses the row position, not the film's database ID, so ids shift after a film is removed.
     */
    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;

        // Listeners are attached only when a row is first inflated; recycled rows keep them and
        // only get a new tag and title below.
        if (convertView == null) {
            holder = new ViewHolder();
            vi = INFLATOR.inflate(R.layout.film_list_row, null);
            holder.BTN_NAME = vi.findViewById(R.id.btnFilmName);
            holder.BTN_NAME.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The tag is refreshed on every bind, so a recycled button resolves to the
                    // film now shown in that row.
                    int pos = (Integer) v.getTag();
                    // Prepares the film's directory from its raw title before the next screen
                    // opens.
                    UTILS.createDir(LST_FILMDO.get(pos).getTitle());
                    Intent intent = new Intent(CONTEXT, actGoTo.class);
                    // The next screen reads the film under the "filmId" extra.
                    intent.putExtra("filmId", LST_FILMDO.get(pos).getID());
                    CONTEXT.startActivity(intent);


                }
            });

            holder.BTN_NAME.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(final View v) {
                    final int pos = (Integer) v.getTag();

                    AlertDialog.Builder builder = new AlertDialog.Builder(CONTEXT);
                    builder.setIcon(R.drawable.logo_tabpage);
                    builder.setTitle(R.string.app_name);
                    builder.setMessage(CONTEXT.getResources().getString(R.string.deletefilm));
                    // The dialog can only be dismissed through its two buttons, not by back or an
                    // outside touch.
                    builder.setCancelable(false);
                    builder.setNegativeButton(CONTEXT.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                        }
                    });
                    builder.setPositiveButton(CONTEXT.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            if (TBL_PAGE_ROWS == null)
                                TBL_PAGE_ROWS = new PageRowTable(CONTEXT);
                            if (TBL_PAGE_HEADER == null) {
                                TBL_PAGE_HEADER = new PageHeaderTable(CONTEXT);
                            }
                            if (TBL_PAGES == null) {
                                TBL_PAGES = new PageTable(CONTEXT);
                            }
                            if (TBL_CAST == null) {
                                TBL_CAST = new CharacterTable(CONTEXT);
                            }
                            if (FLM_TABLE == null) {
                                FLM_TABLE = new FilmTable(CONTEXT);
                            }

                            // Collects the film's sheet rows first, because their media paths are
                            // needed before the rows themselves are deleted below.
                            List<SheetPageRow> rows = TBL_PAGE_ROWS.getPageRowsFilmWise(LST_FILMDO.get(pos).getID());

                            for (SheetPageRow item : rows) {

                                if (!item.getMEDIA_IMAGES().trim().equals("")) {
                                    List<String> arryUrls = new ArrayList<>(Arrays.asList(item.getMEDIA_IMAGES().split(",")));
                                    for (String url : arryUrls) {
                                        Uri uri = Uri.parse(url);
                                        File imagePath = new File(uri.getPath());
                                        if (imagePath.exists())
                                            imagePath.delete();
                                    }
                                }

                                if (!item.getMEDIA_VIDEOS().trim().equals("")) {
                                    List<String> arryUrls = new ArrayList<String>(Arrays.asList(item.getMEDIA_VIDEOS().split(",")));
                                    for (String url : arryUrls) {
                                        File videoPath = new File(url);
                                        if (videoPath.exists())
                                            videoPath.delete();
                                    }
                                }

                                if (!item.getMEDIA_AUDIOS().trim().equals("")) {
                                    List<String> arryUrls = new ArrayList<String>(Arrays.asList(item.getMEDIA_AUDIOS().split(",")));
                                    for (String url : arryUrls) {
                                        File audioPath = new File(url);
                                        if (audioPath.exists())
                                            audioPath.delete();
                                    }
                                }
                            }
                            // This removes the folder "Images/<film title>" of the long-pressed film.
                            String folderPath = UTILS.getExternalStoragePath() + "Images" + File.separator + LST_FILMDO.get(pos).getTitle().replaceAll("[\\s\\[\\]]", "_");
                            // The folder name is the title with whitespace and square brackets
                            // turned into underscores. For example, "My Film [2]" becomes
                            // "My_Film__2_", placed under the external storage path plus
                            // "Images/".
                            Utils.deleteDirectory(new File(folderPath));

                            // Removes the film's child records from each table, keyed by the film
                            // ID, and removes the film row itself last.
                            TBL_PAGE_ROWS.deleteFilmRow(LST_FILMDO.get(pos).getID());
                            TBL_PAGE_HEADER.deleteFilmPageHeader(LST_FILMDO.get(pos).getID());
                            TBL_PAGES.deleteFilmPage(LST_FILMDO.get(pos).getID());
                            TBL_CAST.deleteFilmCharacter(LST_FILMDO.get(pos).getID());
                            new ProductionPreviousTable(CONTEXT).deleteFilmRow(LST_FILMDO.get(pos).getID());
                            new ProductionTodayTable(CONTEXT).deleteFilmRow(LST_FILMDO.get(pos).getID());
                            new ProductionCurrentTable(CONTEXT).deleteFilmRow(LST_FILMDO.get(pos).getID());
                            new ProductionReport3Table(CONTEXT).deleteFilmRow(LST_FILMDO.get(pos).getID());
                            new ProductionReport1Table(CONTEXT).deleteFilmRow(LST_FILMDO.get(pos).getID());
                            FLM_TABLE.deleteFilm(LST_FILMDO.get(pos).getID());

                            TBL_PAGE_ROWS = null;
                            TBL_PAGE_HEADER = null;
                            TBL_PAGES = null;
                            FLM_TABLE = null;
                            TBL_CAST = null;

                            Toast.makeText(CONTEXT, CONTEXT.getResources().getString(R.string.deletesuccess), Toast.LENGTH_SHORT).show();
                            // Runs after the database work; notifyDataSetChanged redraws the list
                            // and re-tags the remaining buttons with their shifted positions.
                            LST_FILMDO.remove(pos);
                            notifyDataSetChanged();
                        }
                    });

                    builder.setCancelable(false);
                    AlertDialog alert = builder.create();
                    alert.show();

                    // Returning true consumes the long press, so the tap action does not also open
                    // the film.
                    return true;
                }

            });
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        holder.BTN_NAME.setTag(position);
        holder.BTN_NAME.setText(LST_FILMDO.get(position).getTitle());

        return vi;

    }

    /**
     * Caches the row's button so recycled rows skip findViewById.
     */
    class ViewHolder {

        private Button BTN_NAME;
    }
}
