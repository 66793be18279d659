// Stand-in for Android's media provider (authority "media"), which Robolectric lacks: rows in
// SQLite, each item's bytes in a file under external storage, and the consent requests behind
// MediaStore.createDeleteRequest / createWriteRequest, answered by answerConsent as a user would.
// The tests and the example register it; the program does not.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MediaProviderStandIn extends ContentProvider {
    /** The URIs of the last consent request, and whether it asked to delete them. */
    public static final List<Uri> requestedUris = new ArrayList<>();
    public static boolean deleteRequested;

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // SQLiteDatabase.create(null) opens an in-memory database, so unlike the device's media
        // store, every row is lost with this provider instance.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, collection TEXT,"
                + " _display_name TEXT, title TEXT, mime_type TEXT, _size INTEGER, date_added INTEGER,"
                + " date_modified INTEGER, relative_path TEXT, is_pending INTEGER, width INTEGER,"
                + " height INTEGER, duration INTEGER, _data TEXT)");
        return true;
    }

    /** The rows of a URI content://media/VOLUME/COLLECTION[/media][/ID], "file" being every collection. */
    private static String where(Uri uri, String selection, String[] selectionArgs, List<String> args) {
        List<String> segments = uri.getPathSegments();
        StringBuilder where = new StringBuilder("1");
        if (!segments.get(1).equals("file")) {
            where.append(" AND collection=?");
            args.add(segments.get(1));
        }
        String last = uri.getLastPathSegment();
        if (last.matches("\\d+")) {
            where.append(" AND _id=?");
            args.add(last);
        }
        if (selection != null) {
            where.append(" AND (").append(selection).append(')');
            args.addAll(Arrays.asList(selectionArgs));
        }
        return where.toString();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        row.put("collection", uri.getPathSegments().get(1));
        if (!row.containsKey(MediaStore.MediaColumns.DATA)) {
            File file = new File(new File(Environment.getExternalStorageDirectory(),
                    row.getAsString(MediaStore.MediaColumns.RELATIVE_PATH)),
                    row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
            row.put(MediaStore.MediaColumns.DATA, file.getPath());
        }
        return ContentUris.withAppendedId(uri, db.insert("files", null, row));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> args = new ArrayList<>();
        String where = where(uri, selection, selectionArgs, args);
        return db.query("files", projection, where, args.toArray(new String[0]), null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        String where = where(uri, selection, selectionArgs, args);
        return db.update("files", values, where, args.toArray(new String[0]));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        try (Cursor c = query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, selectionArgs, null)) {
            while (c.moveToNext()) {
                new File(c.getString(0)).delete();
            }
        }
        List<String> args = new ArrayList<>();
        String where = where(uri, selection, selectionArgs, args);
        return db.delete("files", where, args.toArray(new String[0]));
    }

    @Override
    public String getType(Uri uri) {
        try (Cursor c = query(uri, new String[]{MediaStore.MediaColumns.MIME_TYPE}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor c = query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (!c.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            File file = new File(c.getString(0));
            file.getParentFile().mkdirs();
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!method.equals("create_delete_request") && !method.equals("create_write_request")) {
            return super.call(method, arg, extras);
        }
        // The PendingIntent from the device's provider opens the system consent dialog. This one
        // only wraps a bare Intent named after the method, and the clip's URIs are just recorded
        // for answerConsent.
        ClipData clip = extras.getParcelable("clip_data", ClipData.class);
        requestedUris.clear();
        for (int i = 0; i < clip.getItemCount(); i++) {
            requestedUris.add(clip.getItemAt(i).getUri());
        }
        deleteRequested = method.equals("create_delete_request");
        Bundle result = new Bundle();
        result.putParcelable("result", PendingIntent.getActivity(getContext(), 0, new Intent(method), PendingIntent.FLAG_IMMUTABLE));
        return result;
    }

    /** Answers the consent request that the activity started, as a user tapping Allow or Deny. */
    public static void answerConsent(Activity activity, boolean allow) {
        // Allowing a write request changes nothing here, because this provider never refuses
        // writes. The device's provider grants write access to the URIs instead.
        if (allow && deleteRequested) {
            for (Uri uri : requestedUris) {
                activity.getContentResolver().delete(uri, null, null);
            }
        }
        shadowOf(activity).callOnActivityResult(shadowOf(activity).getLastIntentSenderRequest().requestCode,
                allow ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
    }
}
