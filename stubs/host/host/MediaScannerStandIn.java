// Stand-in for Android's media scanner, which Robolectric lacks: indexes each scanned file in the
// media provider (MediaProviderStandIn) and calls the listener back with the item's URI.
// The tests and the example register it with @Config(shadows = ...); the program does not.
package host;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MediaScannerConnection.class)
public class MediaScannerStandIn {
    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
            MediaScannerConnection.OnScanCompletedListener callback) {
        for (int i = 0; i < paths.length; i++) {
            // A null mimeTypes gives an empty type and the generic files collection, where the
            // device's scanner infers the type from the file. The listener is also called before
            // scanFile returns, not later from another thread.
            String mimeType = mimeTypes == null ? "" : mimeTypes[i];
            Uri collection = mimeType.startsWith("video/") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    : mimeType.startsWith("audio/") ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    : mimeType.startsWith("image/") ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    : MediaStore.Files.getContentUri("external");
            Uri uri = null;
            try (Cursor c = context.getContentResolver().query(collection, new String[]{MediaStore.MediaColumns._ID},
                    MediaStore.MediaColumns.DATA + "=?", new String[]{paths[i]}, null)) {
                if (c.moveToFirst()) {
                    uri = Uri.withAppendedPath(collection, c.getString(0));
                }
            }
            File file = new File(paths[i]);
            if (uri == null && file.isFile()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, paths[i]);
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
                values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
                values.put(MediaStore.MediaColumns.SIZE, file.length());
                values.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
                uri = context.getContentResolver().insert(collection, values);
            }
            if (callback != null) {
                callback.onScanCompleted(paths[i], uri);
            }
        }
    }
}
