/*
 * Turns a content Uri from a picker into a real File for upload: getFile asks getFileName for the
 * display name, then streams the content into the app's cache directory.
 */
package app.quavotix.matrimony.Utility;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picked images as files, for the multipart uploads.
 */
public class FileHelper {

    /**
     * Copies the content at uri into the cache directory, under its display name, and returns the
     * copy.
     */
    public static File getFile(Context context, Uri uri) throws IOException {
        // FileOutputStream overwrites any earlier file of the same name, so picking one image
        // twice leaves one copy.
        File file = new File(context.getCacheDir(), getFileName(context, uri));
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                // read returns -1 at the end of the stream, and only the bytes read in each pass
                // are written, so the last partial chunk is not padded.
                out.write(buffer, 0, read);
            }
        }
        return file;
    }

    private static String getFileName(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            // The provider may give no row or a null name; then the Uri's last path segment names
            // the file.
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        }
        return uri.getLastPathSegment();
    }
}
