/*
 * Holds the scanned file, its MIME type and the call's result, and answers exactly once through
 * result.success when the scan completes. A null scan URI triggers insertIntoMediaStore, which
 * gets the file's name as its third argument. The answer is the URI string, or null when the
 * insert also gives none. MethodResultWrapper moves that answer to the main thread, whatever
 * thread delivers the scan callback.
 */
package media;

import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

import plugin.MethodResultWrapper;

/**
 * Answers a scanMediaFile call with the scanned item's URI; where the scan found none, imports the
 * file into MediaStore and answers with that URI, or null.
 */
public final class ScanCompletionListener implements MediaScannerConnection.OnScanCompletedListener {
    private final MediaStoreHandler handler;
    private final File file;
    private final String mimeType;
    private final MethodResultWrapper result;

    public ScanCompletionListener(MediaStoreHandler handler, File file, String mimeType, MethodResultWrapper result) {
        this.handler = handler;
        this.file = file;
        this.mimeType = mimeType;
        this.result = result;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        if (uri == null) {
            uri = handler.insertIntoMediaStore(file, mimeType, file.getName());
        }
        result.success(uri != null ? uri.toString() : null);
    }
}
