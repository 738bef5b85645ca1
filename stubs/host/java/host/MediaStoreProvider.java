// Stand-in for the device's media store (the system's gallery provider, authority "media"), which Robolectric does
// not have: an image inserted into the gallery gets a content URI whose file, in the device's Pictures folder, keeps
// what is written to it, and reading that URI gives those bytes back. ShadowMedia makes
// MediaStore.Images.Media.getBitmap decode what a URI holds, as on a device (Robolectric's own gives a blank picture).
package host;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class MediaStoreProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    private static File file(Uri uri) {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        return new File(pictures, uri.getLastPathSegment() + ".jpg");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = 1;
        while (file(ContentUris.withAppendedId(uri, id)).exists()) {
            id++;
        }
        Uri entry = ContentUris.withAppendedId(uri, id);
        try {
            file(entry).createNewFile();
        } catch (IOException e) {
            return null;
        }
        return entry;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return file(uri).exists() ? 1 : 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return file(uri).delete() ? 1 : 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    /** MediaStore.Images.Media as on a device: getBitmap decodes what the URI holds. */
    @Implements(MediaStore.Images.Media.class)
    public static class ShadowMedia {

        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            try (InputStream input = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(input);
            }
        }
    }
}
