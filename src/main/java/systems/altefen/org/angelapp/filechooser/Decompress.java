/*
 * Reads the archive entry by entry and recreates each one under location. Directory entries become
 * folders and file entries are copied byte for byte. Each entry's path is checked before anything
 * is written. Errors are logged, not thrown, so the caller cannot tell whether the whole archive
 * was extracted.
 */
package systems.altefen.org.angelapp.filechooser;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unzips zipFile into the folder location, creating folders as needed. Errors are logged.
 */
public class Decompress {

    private final String zipFile;
    private final String location;

    public Decompress(String zipFile, String location) {
        this.zipFile = zipFile;
        this.location = location;
    }

    public void unzip() {
        byte[] buffer = new byte[4096];
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile))) {
            File dir = new File(location);
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(dir, entry.getName());
                // Canonical paths resolve ".." and links. An entry such as "../x" resolves outside
                // dir and stops the extraction, while entries already written stay on disk.
                if (!target.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                    throw new IOException("Entry outside the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    // The return value of mkdirs is ignored. A folder that cannot be made shows up
                    // later as an error when a file inside it is opened.
                    target.mkdirs();
                    continue;
                }
                // Creates the parent folders for file entries that come without their own
                // directory entry, for example "a/b.txt" with no "a/".
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    int n;
                    // On a ZipInputStream, read only returns the bytes of the current entry and
                    // stops at the entry's end.
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        } catch (IOException e) {
            Log.e("Decompress", "unzip failed", e);
        }
    }
}
