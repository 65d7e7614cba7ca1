/*
 * Shows external storage as a series of list dialogs. currentPath is the folder being shown. Each
 * tap on a folder updates it and opens a new dialog built from that folder, while a tap on a file
 * closes the dialog and calls the listener if one is set. entries and names are filled in step, so
 * the tapped position indexes both lists.
 */
package systems.altefen.org.angelapp.filechooser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A dialog that browses folders on external storage, starting at its root. Tapping a folder opens
 * it, ".." goes up, and tapping a file hands that File to the listener and closes the dialog.
 */
public class FileChooser {

    /**
     * Receives the single file the user picks, and is called only for a file, never a folder.
     */
    public interface FileSelectedListener {
        void fileSelected(File file);
    }

    private static final String PARENT_DIR = "..";

    private final Activity activity;
    /**
     * Changes with each folder opened, so a later showDialog starts where the last browse stopped.
     */
    private File currentPath;
    private FileSelectedListener fileListener;

    public FileChooser(Activity activity) {
        this.activity = activity;
        this.currentPath = Environment.getExternalStorageDirectory();
    }

    /**
     * Returns this, so that construction, setFileListener and showDialog can be chained.
     */
    public FileChooser setFileListener(FileSelectedListener fileListener) {
        this.fileListener = fileListener;
        return this;
    }

    public void showDialog() {
        // Both lists are rebuilt on every showDialog, so changes on disk show up each time a
        // folder is opened.
        final List<File> entries = new ArrayList<>();
        final List<String> names = new ArrayList<>();
        // The filesystem root has no parent, so ".." is not offered there.
        if (currentPath.getParentFile() != null) {
            entries.add(currentPath.getParentFile());
            names.add(PARENT_DIR);
        }
        // listFiles returns null for a folder that cannot be read, and such a folder is shown with
        // only "..".
        File[] files = currentPath.listFiles();
        if (files != null) {
            // File.compareTo orders by path name, so folders and files are mixed in name order and
            // not grouped.
            Arrays.sort(files);
            for (File file : files) {
                entries.add(file);
                // The trailing "/" only marks folders in the list, while the stored File stays
                // unchanged.
                names.add(file.isDirectory() ? file.getName() + "/" : file.getName());
            }
        }

        new AlertDialog.Builder(activity)
                .setTitle(currentPath.getPath())
                .setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        File chosen = entries.get(which);
                        dialog.dismiss();
                        if (chosen.isDirectory()) {
                            currentPath = chosen;
                            // Opens a new dialog for the chosen folder. Cancel on any level closes
                            // only that dialog, and the browse ends there.
                            showDialog();
                        } else if (fileListener != null) {
                            fileListener.fileSelected(chosen);
                        }
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
