/*
 * Writes every path in files into a new zip at zipPath, in array order, with each entry named
 * after the file's base name only. Any I/O error is thrown to the caller.
 */
package systems.altefen.org.angelapp.filechooser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zips the named files into zipPath; each entry is named after the file alone, without its folder.
 */
public class Compress {

    private final String[] files;
    private final String zipPath;

    public Compress(String[] files, String zipPath) {
        this.files = files;
        this.zipPath = zipPath;
    }

    public void zip() throws IOException {
        // One 4096-byte buffer is reused for every file.
        byte[] buffer = new byte[4096];
        // FileOutputStream replaces any existing file at zipPath. Try-with-resources closes the
        // archive even if a file fails, leaving the entries written so far.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath))) {
            for (String path : files) {
                try (InputStream in = new FileInputStream(path)) {
                    // Two paths with the same base name, such as a/x.txt and b/x.txt, produce the
                    // same entry name, and ZipOutputStream rejects the second with a ZipException.
                    out.putNextEntry(new ZipEntry(new File(path).getName()));
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                    out.closeEntry();
                }
            }
        }
    }
}
