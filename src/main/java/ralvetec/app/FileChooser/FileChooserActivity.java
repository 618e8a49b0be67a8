/*
 * A folder browser rooted at the app's external files directory. The item click handler is the
 * only code that moves currentDir: it descends into a folder, goes up for "..", or ends the
 * activity with the tapped file. After each move, refresh rebuilds the whole list. refresh
 * compares currentDir with rootDir to decide whether ".." is offered, so walking through the list
 * never goes above the root.
 */
package ralvetec.app.FileChooser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the folders and the files ending in the EXTENSION extra (e.g. ".sqlite") under the app's
 * external files directory. Tapping a folder opens it, ".." goes up, and tapping a file returns
 * RESULT_OK with the file's Uri (getData().getPath() is its path). Back cancels.
 */
public class FileChooserActivity extends Activity {
    private File rootDir;
    private File currentDir;
    private String extension;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no EXTENSION extra the suffix becomes "", and every name ends with "", so all files
        // are then listed.
        extension = getIntent().getStringExtra("EXTENSION");
        if (extension == null) extension = "";
        rootDir = getExternalFilesDir(null);
        currentDir = rootDir;

        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            String item = adapter.getItem(position);
            // ".." maps to the parent folder and any other entry to a name inside currentDir.
            // Anything that is not a directory at tap time is returned as the result, including a
            // name removed since the list was built.
            File chosen = "..".equals(item) ? currentDir.getParentFile() : new File(currentDir, item);
            if (chosen.isDirectory()) {
                currentDir = chosen;
                refresh();
            } else {
                Intent result = new Intent();
                result.setData(Uri.fromFile(chosen));
                setResult(RESULT_OK, result);
                finish();
            }
        });
        setContentView(listView);
        refresh();
    }

    private void refresh() {
        setTitle(currentDir.getAbsolutePath());
        List<String> dirs = new ArrayList<>();
        List<String> files = new ArrayList<>();
        // listFiles gives null for a folder that cannot be read. The list then holds only "..", or
        // nothing at the root.
        File[] entries = currentDir.listFiles();
        if (entries != null) {
            for (File f : entries) {
                // Folders are listed whatever their name. Files are listed only when the
                // lower-cased name ends with the lower-cased extension, so "Take.SQLITE" matches
                // ".sqlite".
                if (f.isDirectory()) dirs.add(f.getName());
                else if (f.getName().toLowerCase().endsWith(extension.toLowerCase())) files.add(f.getName());
            }
        }
        // Folders come before files and each group is sorted ignoring case, so ["beta", "Alpha"]
        // shows as "Alpha", "beta".
        dirs.sort(String.CASE_INSENSITIVE_ORDER);
        files.sort(String.CASE_INSENSITIVE_ORDER);
        adapter.clear();
        if (!currentDir.equals(rootDir)) adapter.add("..");
        adapter.addAll(dirs);
        adapter.addAll(files);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
