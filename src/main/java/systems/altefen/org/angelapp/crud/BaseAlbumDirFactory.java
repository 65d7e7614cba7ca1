/*
 * Builds an album path under the camera directory of primary external storage.
 */
package systems.altefen.org.angelapp.crud;

import android.os.Environment;

import java.io.File;

public final class BaseAlbumDirFactory extends AlbumStorageDirFactory {

    // Standard storage location for digital camera files
    private static final String CAMERA_DIR = "/dcim/";


    @Override
    public File getAlbumStorageDir(String albumName) {
        // For album "Trip" this yields the external storage root followed by /dcim/Trip; nothing
        // is created on disk.
        return new File (Environment.getExternalStorageDirectory() + CAMERA_DIR + albumName);

    }
}
