package systems.altefen.org.angelapp.crud;

import android.os.Environment;

import java.io.File;

/**
 * Album folders under the public Pictures directory; the folder is not created here.
 */
public final class FroyoAlbumDirFactory extends AlbumStorageDirFactory {

    @Override
    public File getAlbumStorageDir(String albumName) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), albumName);
    }
}
