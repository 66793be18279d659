/*
 * A class that cannot be instantiated, holding one static helper that returns the primary external
 * volume's Downloads content URI.
 */
package compat;

import android.net.Uri;
import android.provider.MediaStore;

public final class MediaStoreUris {
    private MediaStoreUris() {
    }

    /** The Downloads collection of the primary external volume (Android 10 and later). */
    public static Uri downloadsUri() {
        return MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
    }
}
