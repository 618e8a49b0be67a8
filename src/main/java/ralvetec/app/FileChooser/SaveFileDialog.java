/*
 * Builds an AlertDialog with a name field above a list of sub-folders. A tap on the list moves
 * currentDir and calls refresh, which refills the adapter and retitles the dialog with the new
 * folder. chooseFile_or_Dir must run before refresh can work, since refresh uses the adapter and
 * dialog that it creates. currentDir is a field that is never reset, so a second call on the same
 * object starts in the folder where the last one ended. Default_File_Name both prefills the field
 * and stands in for a blank name.
 */
package ralvetec.app.FileChooser;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lets the user walk the folders under the app's external files directory and name a file there.
 * OK hands the full path of that file (folder + "/" + name) to the listener; nothing is written
 * here. The type given to the constructor is kept as passed ("FileSave" is the one in use).
 */
public class SaveFileDialog {
    public interface SaveFileDialogListener {
        void onChosenDir(String path);
    }

    public String Default_File_Name = "";

    private final Activity activity;
    private final SaveFileDialogListener listener;
    private final File rootDir;
    private File currentDir;
    private AlertDialog dialog;
    private ArrayAdapter<String> adapter;

    public SaveFileDialog(Activity activity, String selectType, SaveFileDialogListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.rootDir = activity.getExternalFilesDir(null);
        this.currentDir = rootDir;
    }

    public void chooseFile_or_Dir() {
        final EditText nameEdit = new EditText(activity);
        nameEdit.setSingleLine(true);
        nameEdit.setText(Default_File_Name);

        ListView dirList = new ListView(activity);
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<>());
        dirList.setAdapter(adapter);
        dirList.setOnItemClickListener((parent, view, position, id) -> {
            String item = adapter.getItem(position);
            // ".." steps to the parent. Any other item is a sub-folder name, because refresh lists
            // nothing else.
            currentDir = "..".equals(item) ? currentDir.getParentFile() : new File(currentDir, item);
            refresh();
        });

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(nameEdit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.addView(dirList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // This title only holds until refresh runs, which sets it again on every folder change.
        dialog = new AlertDialog.Builder(activity)
                .setTitle(currentDir.getAbsolutePath())
                .setView(layout)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    // A blank or whitespace-only entry falls back to Default_File_Name. When that
                    // is empty too, the path handed on ends in the separator.
                    String name = nameEdit.getText().toString().trim();
                    if (name.isEmpty()) name = Default_File_Name;
                    // The path uses currentDir as it is when OK is pressed. For example, folder
                    // ".../files/exports" and name "db.sqlite" give ".../files/exports/db.sqlite".
                    // With no listener, OK just closes the dialog.
                    if (listener != null)
                        listener.onChosenDir(currentDir.getAbsolutePath() + File.separator + name);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // refresh has to come after create(), because it calls dialog.setTitle.
        refresh();
        dialog.show();
    }

    /** Lists the sub-folders of the current folder, with ".." everywhere below the root. */
    private void refresh() {
        List<String> dirs = new ArrayList<>();
        // Only folders are listed. A null result from an unreadable folder leaves just "..", or
        // nothing at the root.
        File[] files = currentDir.listFiles(File::isDirectory);
        if (files != null) {
            for (File f : files) dirs.add(f.getName());
        }
        String[] sorted = dirs.toArray(new String[0]);
        Arrays.sort(sorted, String.CASE_INSENSITIVE_ORDER);
        adapter.clear();
        // The rootDir comparison keeps ".." off the top-level list, so the walk stays under the
        // root.
        if (!currentDir.equals(rootDir)) adapter.add("..");
        adapter.addAll(sorted);
        adapter.notifyDataSetChanged();
        dialog.setTitle(currentDir.getAbsolutePath());
    }
}
