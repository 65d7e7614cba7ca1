/*
 * Abstract source of the directory path for a named photo album.
 */
package systems.altefen.org.angelapp.crud;

import java.io.File;

abstract class AlbumStorageDirFactory {
    public abstract File getAlbumStorageDir(String albumName);
}
