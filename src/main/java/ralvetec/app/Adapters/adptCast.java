/*
 * Holds a list of cast entries in memory for a list view, showing each entry's cast, character,
 * arrival time and departure time with separators. Entries are added with setNewCast and cleared
 * with resetData, and neither writes to the database. remove deletes the entry through
 * CharacterTable for the current filmId and then from the list, so setFilmId has to be called
 * first. getItem returns null and getItemId returns 0.
 */
package ralvetec.app.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ralvetec.app.Database.CharacterTable;
import ralvetec.app.lite.R;
import ralvetec.app.pojo.CastModel;

public class adptCast extends BaseAdapter {
    private final List<CastModel> dataList;
    private final Context context;
    /**
     * Stays 0 until setFilmId is called, and it is passed to deleteCharacter in remove.
     */
    private int filmId;
    private CharacterTable character_table;

    public adptCast(Context mContext) {

        context = mContext;
        dataList = new ArrayList<>();

        if (character_table == null) {
            character_table = new CharacterTable(mContext);
        }


    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call; convertView is not reused.
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = null;
        if (layoutInflater != null) {
            view = layoutInflater.inflate(R.layout.adpt_cast, parent, false);
        }
        TextView txt_cast = view.findViewById(R.id.txtCast);
        TextView txt_character = view.findViewById(R.id.txtCharacter);
        TextView txt_ArrivalTime = view.findViewById(R.id.txtArrivalTime);
        TextView txt_DepartureTime = view.findViewById(R.id.txtDepartureTime);

        // Read in view order, the four texts form "Cast - Character / Arrival - Departure", for
        // example "Ann - Maid / 08:00 - 17:00".
        txt_cast.setText(dataList.get(position).getCast() + " - ");
        txt_character.setText(dataList.get(position).getCharacter());
        txt_ArrivalTime.setText(" / " + dataList.get(position).getArrivalTime() + " - ");
        txt_DepartureTime.setText(dataList.get(position).getDepartureTime());

        return view;
    }

    public void remove(int position) {
        // The row is deleted in the table before it leaves the list. No notify is made, so the
        // view changes only once notifyDataSetChanged is called.
        character_table.deleteCharacter(dataList.get(position), filmId);
        dataList.remove(position);
    }

    public void setFilmId(int filmId) {
        this.filmId = filmId;
    }

    /**
     * Trims the cast, character and two time strings but stores reportdate as given. The map only
     * feeds the log line; the entry goes only to the in-memory list, without a database write or
     * notify.
     */
    public void setNewCast(int ID, String cast, String character, String ArrivalTime, String DepartureTime, String reportdate) {
        HashMap<String, String> HM = new HashMap<String, String>();
        cast = cast.trim();
        character = character.trim();
        ArrivalTime = ArrivalTime.trim();
        DepartureTime = DepartureTime.trim();

        HM.put("id", "" + ID);
        HM.put("Cast", cast);
        HM.put("Character", character);
        HM.put("Arrival", ArrivalTime);
        HM.put("Departure", DepartureTime);
        HM.put("ReportDate", reportdate);
        Log.d("ROBIN", "new cast added " + HM.toString());
        dataList.add(new CastModel(ID, cast, character, ArrivalTime, DepartureTime, reportdate));
    }

    public List<CastModel> getData() {

        // Returns the live list, so changes the caller makes to it affect this adapter.
        return dataList;
    }

    public void resetData() {
        // Empties only the in-memory list and leaves the table unchanged.
        dataList.clear();
    }
}
