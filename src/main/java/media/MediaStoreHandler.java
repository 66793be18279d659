/*
 * Serves a method channel that lets the calling side delete, rename, import, scan and inspect
 * MediaStore items, set a ringtone, and keep a JSON vault backup. onMethodCall sends each method
 * name to a handler, and most handlers first turn an asset ID into a content URI through
 * resolveContentUri, then branch on SDK level. On Android 10 and later, delete and rename may need
 * user consent. In that case the handler stores the result, the URI and the new name in the shared
 * pending fields and launches the system intent; onActivityResult later finishes the call and
 * clears those fields. Vault backups are written to app-specific storage and mirrored to public
 * Downloads, and reads prefer the public copy.
 */
package media;

import plugin.ActivityResultListener;
import plugin.MethodCall;
import plugin.MethodCallHandler;
import plugin.MethodChannel;
import plugin.MethodResult;
import plugin.MethodResultWrapper;

import compat.MediaStoreUris;

import engine.Messenger;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.rpk.video_player.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles MediaStore-based file operations (delete, rename) using two-stage
 * consent flows, and vault backup as JSON in MediaStore.Downloads.
 *
 * Channel: com.rpk.video_player/mediastore
 *
 * Delete/Rename use "fire and forget" pattern — startIntentSenderForResult
 * triggers the system consent dialog, and the result is delivered back via
 * onActivityResult which calls the pending Flutter result.
 */
public final class MediaStoreHandler implements MethodCallHandler, ActivityResultListener {

    private static final String TAG = "MediaStoreHandler";

    /**
     * These request codes tag the consent intents so onActivityResult can tell a delete approval
     * from a rename approval; for any other code that method returns false.
     */
    private static final int REQUEST_CODE_DELETE = 9001;
    private static final int REQUEST_CODE_RENAME = 9002;
    /**
     * This is the name this handler registers on the messenger, and the calling side must use the
     * same string to reach onMethodCall.
     */
    private static final String CHANNEL = "com.rpk.video_player/mediastore";

    // Backup file name stored in MediaStore.Downloads
    private static final String BACKUP_FILENAME = "vplayer_vault_meta.json";

    public final MethodChannel channel;
    /**
     * The activity supplies the ContentResolver, the storage directories and the
     * startIntentSenderForResult calls whose outcome comes back through onActivityResult.
     */
    public final MainActivity activity;

    // Pending state — set when we fire the consent dialog
    public MethodResultWrapper pendingResult;
    /**
     * pendingUri and pendingRename hold what onActivityResult needs once the dialog closes: the
     * item to delete on Android 10, and the item and new name for a rename. Together with
     * pendingResult they form a single slot, so only one consent flow is tracked at a time, and a
     * second launch before the first returns replaces the stored values.
     */
    public Uri pendingUri;
    public String pendingRename;

    /**
     * The constructor registers this object as the channel's call handler, so every call arriving
     * on CHANNEL goes through onMethodCall.
     */
    public MediaStoreHandler(MainActivity activity, Messenger messenger) {
        this.activity = activity;
        this.channel = new MethodChannel(messenger, CHANNEL);
        this.channel.setMethodCallHandler(this);
    }

    // ── MethodCallHandler ────────────────────────────────────────────────────

    @Override
    public void onMethodCall(MethodCall call, MethodResult result) {
        // Every branch casts the result to MethodResultWrapper, so passing any other MethodResult
        // type throws ClassCastException; unknown method names are answered with notImplemented.
        switch (call.method) {
            case "deleteVideo":
                handleDeleteVideo(call, (MethodResultWrapper) result);
                break;
            case "deleteMediaBatch":
                handleDeleteMediaBatch(call, (MethodResultWrapper) result);
                break;
            case "renameVideo":
                handleRenameVideo(call, (MethodResultWrapper) result);
                break;
            case "setRingtone":
                handleSetRingtone(call, (MethodResultWrapper) result);
                break;
            case "readVaultBackup":
                handleReadVaultBackup((MethodResultWrapper) result);
                break;
            case "writeVaultBackup":
                handleWriteVaultBackup(call, (MethodResultWrapper) result);
                break;
            case "importToGallery":
                handleImportToGallery(call, (MethodResultWrapper) result);
                break;
            case "openWriteSettings":
                try {
                    // This opens the system screen where the user can let this package modify
                    // system settings, the permission handleSetRingtone checks with canWrite. It
                    // answers true once the screen is launched, not when the permission is
                    // actually granted.
                    android.content.Intent intent = new android.content.Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + activity.getPackageName()));
                    intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    ((MethodResultWrapper) result).success(true);
                } catch (Exception e) {
                    ((MethodResultWrapper) result).error("SETTINGS_FAILED", e.getMessage(), null);
                }
                break;
            case "scanMediaFile":
                handleScanMediaFile(call, (MethodResultWrapper) result);
                break;
            case "getFileInfo":
                handleGetFileInfo(call, (MethodResultWrapper) result);
                break;
            case "getFilePath":
                handleGetFilePath(call, (MethodResultWrapper) result);
                break;
            default:
                ((MethodResultWrapper) result).notImplemented();
        }
    }

    // ── ActivityResultListener ───────────────────────────────────────────────

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        // The method returns true for both of its own request codes, even when nothing is pending
        // (the final return), and false only for other codes.
        if (requestCode == REQUEST_CODE_DELETE) {
            if (pendingResult != null) {
                if (resultCode == Activity.RESULT_OK) {
                    // On Android 11 and later, the createDeleteRequest dialog performs the
                    // deletion itself when the user approves, so this branch only reports success.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        // On Android 11+, if user approved, the file is deleted
                        pendingResult.success(true);
                    } else {
                        // On Android 10, we need to manually delete
                        try {
                            // Android 10 gets here after a RecoverableSecurityException: approval
                            // grants access, so the delete is retried and the result reports
                            // whether any row was removed.
                            int deleted = activity.getContentResolver().delete(pendingUri, null, null);
                            pendingResult.success(deleted > 0);
                        } catch (Exception e) {
                            pendingResult.error("DELETE_FAILED", e.getMessage(), null);
                        }
                    }
                } else {
                    // A cancelled or denied dialog is reported as false rather than as an error.
                    pendingResult.success(false);
                }
                // The slot is cleared after answering, so a later result with this code finds
                // pendingResult null and does not reply on the same result twice.
                pendingResult = null;
                pendingUri = null;
                pendingRename = null;
                return true;
            }
        } else if (requestCode == REQUEST_CODE_RENAME) {
            if (pendingResult != null) {
                if (resultCode == Activity.RESULT_OK) {
                    // The rename runs only after approval, using the URI and name stored when the
                    // dialog was launched; an update exception becomes RENAME_FAILED.
                    try {
                        // User granted consent, now perform the rename
                        renameMediaItem(pendingUri, pendingRename);
                        pendingResult.success(true);
                    } catch (Exception e) {
                        pendingResult.error("RENAME_FAILED", e.getMessage(), null);
                    }
                } else {
                    pendingResult.success(false);
                }
                pendingResult = null;
                pendingUri = null;
                pendingRename = null;
                return true;
            }
        } else {
            return false;
        }
        return true;
    }

    // ── Delete Video ─────────────────────────────────────────────────────────

    private void handleDeleteVideo(MethodCall call, MethodResultWrapper result) {
        // isVideo defaults to true, and false selects the audio collection. isImage is always
        // passed as false here, so this method never targets the images collection.
        String assetId = call.argument("assetId");
        Boolean isVideo = call.argument("isVideo");
        if (isVideo == null) isVideo = true;

        if (assetId == null) {
            result.error("INVALID_ARG", "assetId is required", null);
            return;
        }

        Uri mediaUri = resolveContentUri(assetId, isVideo, false);
        if (mediaUri == null) {
            result.error("NOT_FOUND", "Could not resolve content URI for asset", null);
            return;
        }

        ContentResolver resolver = activity.getContentResolver();

        // The path depends on SDK level. SDK 30 and above always asks the user. SDK 29 tries the
        // delete directly and asks only when the provider throws RecoverableSecurityException.
        // Lower levels delete directly and answer at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11+ — system consent dialog
            try {
                PendingIntent pi = MediaStore.createDeleteRequest(resolver, Collections.singletonList(mediaUri));
                // The pending fields are set before the launch because onActivityResult needs them
                // when the dialog returns; this method then returns without answering result.
                pendingResult = result;
                pendingUri = mediaUri;
                activity.startIntentSenderForResult(pi.getIntentSender(), REQUEST_CODE_DELETE, null, 0, 0, 0);
            } catch (android.content.IntentSender.SendIntentException e) {
                Log.e(TAG, "Delete intent failed", e);
                result.error("DELETE_FAILED", e.getMessage(), null);
            }
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            // Android 10 — direct delete or RecoverableSecurityException
            try {
                // A successful direct delete on Android 10 answers immediately, and the answer is
                // true only if at least one row was removed.
                int deleted = resolver.delete(mediaUri, null, null);
                result.success(deleted > 0);
            } catch (SecurityException e) {
                // RecoverableSecurityException carries a user action whose intent asks for access
                // to this one item; the retried delete after approval happens in onActivityResult.
                if (e instanceof android.app.RecoverableSecurityException) {
                    android.app.RecoverableSecurityException rse = (android.app.RecoverableSecurityException) e;
                    try {
                        pendingResult = result;
                        pendingUri = mediaUri;
                        activity.startIntentSenderForResult(rse.getUserAction().getActionIntent().getIntentSender(), REQUEST_CODE_DELETE, null, 0, 0, 0);
                    } catch (android.content.IntentSender.SendIntentException ise) {
                        result.error("DELETE_FAILED", ise.getMessage(), null);
                    }
                } else {
                    result.error("DELETE_FAILED", e.getMessage(), null);
                }
            }
        } else {
            // Android 9 and below — direct delete
            try {
                // Below Android 10 there is no consent flow, so any exception, including a
                // security one, is reported as DELETE_FAILED.
                int deleted = resolver.delete(mediaUri, null, null);
                result.success(deleted > 0);
            } catch (Exception e) {
                result.error("DELETE_FAILED", e.getMessage(), null);
            }
        }
    }

    // ── Batch Delete Media ───────────────────────────────────────────────────

    /**
     * Deletes multiple media items by their asset IDs.
     * On Android 11+, uses a single batch consent dialog via MediaStore.createDeleteRequest().
     * On Android 10 and below, deletes sequentially through the ContentResolver.
     *
     * mediaType: "video", "image", "audio", or null (video default).
     */
    private void handleDeleteMediaBatch(MethodCall call, MethodResultWrapper result) {
        // A missing or empty list is answered true with nothing done, while a non-empty list whose
        // IDs all fail to resolve is answered false.
        List<String> assetIds = call.argument("assetIds");
        String mediaType = call.argument("mediaType");

        if (assetIds == null || assetIds.isEmpty()) {
            result.success(true); // nothing to delete
            return;
        }

        // Default contentType to "video" if not specified
        boolean isVideo = mediaType == null || "video".equals(mediaType);
        // mediaType is mapped as follows: null or "video" selects the video collection, and
        // "image" or "photo" selects images. Anything else, such as "audio", "music" or an unknown
        // string, selects audio, because resolveContentUri checks isImage before isVideo.
        boolean isImage = "image".equals(mediaType) || "photo".equals(mediaType);
        // "audio" / "music" → both isVideo and isImage are false

        // Resolve all content URIs
        ArrayList<Uri> mediaUris = new ArrayList<>();
        for (String assetId : assetIds) {
            // Null or empty IDs, and IDs that resolve to nothing, are skipped without notice, so
            // the request may cover fewer items than were passed in.
            if (assetId == null || assetId.isEmpty()) continue;
            Uri uri = resolveContentUri(assetId, isVideo, isImage);
            if (uri != null) {
                mediaUris.add(uri);
            }
        }

        if (mediaUris.isEmpty()) {
            result.success(false);
            return;
        }

        ContentResolver resolver = activity.getContentResolver();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11+ — single batch consent dialog
            try {
                PendingIntent pi = MediaStore.createDeleteRequest(resolver, mediaUris);
                pendingResult = result;
                // Only the first URI is kept. The Android 11+ branch of onActivityResult never
                // reads pendingUri, so this single value serves only as bookkeeping.
                pendingUri = mediaUris.get(0); // first URI for tracking
                // The consent dialog covers all URIs in the request
                activity.startIntentSenderForResult(pi.getIntentSender(), REQUEST_CODE_DELETE, null, 0, 0, 0);
            } catch (android.content.IntentSender.SendIntentException e) {
                Log.e(TAG, "Batch delete intent failed", e);
                result.error("DELETE_FAILED", e.getMessage(), null);
            }
        } else {
            // Android 9 / 10 — delete sequentially
            boolean allSuccess = true;
            // Every item is tried even after a failure. A thrown exception or zero deleted rows
            // clears allSuccess, so the answer is true only when each item was removed. This
            // branch also covers Android 10 and launches no consent dialog.
            for (Uri uri : mediaUris) {
                try {
                    int deleted = resolver.delete(uri, null, null);
                    if (deleted <= 0) allSuccess = false;
                } catch (Exception e) {
                    Log.e(TAG, "Batch delete failed for " + uri, e);
                    allSuccess = false;
                }
            }
            result.success(allSuccess);
        }
    }

    // ── Rename Video ─────────────────────────────────────────────────────────

    private void handleRenameVideo(MethodCall call, MethodResultWrapper result) {
        // isVideo defaults to true as in delete, and newName becomes the full display name,
        // extension included.
        String assetId = call.argument("assetId");
        String newName = call.argument("newName");
        Boolean isVideo = call.argument("isVideo");
        if (isVideo == null) isVideo = true;

        if (assetId == null || newName == null) {
            result.error("INVALID_ARG", "assetId and newName are required", null);
            return;
        }

        Uri mediaUri = resolveContentUri(assetId, isVideo, false);
        if (mediaUri == null) {
            result.error("NOT_FOUND", "Could not resolve content URI for asset", null);
            return;
        }

        ContentResolver resolver = activity.getContentResolver();

        // The SDK split matches delete, except that Android 11+ uses createWriteRequest. Approval
        // there only grants write access, so the rename itself still happens in onActivityResult
        // using pendingRename.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11+ — system consent dialog for write
            try {
                PendingIntent pi = MediaStore.createWriteRequest(resolver, Collections.singletonList(mediaUri));
                pendingResult = result;
                pendingUri = mediaUri;
                pendingRename = newName;
                activity.startIntentSenderForResult(pi.getIntentSender(), REQUEST_CODE_RENAME, null, 0, 0, 0);
            } catch (android.content.IntentSender.SendIntentException e) {
                Log.e(TAG, "Write intent failed", e);
                result.error("RENAME_FAILED", e.getMessage(), null);
            }
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            // Android 10 — direct rename or RecoverableSecurityException
            try {
                renameMediaItem(mediaUri, newName);
                result.success(true);
            } catch (SecurityException e) {
                if (e instanceof android.app.RecoverableSecurityException) {
                    android.app.RecoverableSecurityException rse = (android.app.RecoverableSecurityException) e;
                    try {
                        pendingResult = result;
                        pendingUri = mediaUri;
                        pendingRename = newName;
                        activity.startIntentSenderForResult(rse.getUserAction().getActionIntent().getIntentSender(), REQUEST_CODE_RENAME, null, 0, 0, 0);
                    } catch (android.content.IntentSender.SendIntentException ise) {
                        result.error("RENAME_FAILED", ise.getMessage(), null);
                    }
                } else {
                    result.error("RENAME_FAILED", e.getMessage(), null);
                }
            }
        } else {
            // Android 9 — direct rename
            try {
                renameMediaItem(mediaUri, newName);
                result.success(true);
            } catch (Exception e) {
                result.error("RENAME_FAILED", e.getMessage(), null);
            }
        }
    }

    /**
     * DISPLAY_NAME is set to newName, and TITLE to the name with its last extension removed. For
     * example, "clip.final.mp4" gives the title "clip.final", while ".hidden" keeps its leading
     * dot because dotIndex 0 fails the > 0 test. The updated row count is not checked, and
     * provider exceptions propagate to the caller.
     */
    public final void renameMediaItem(Uri uri, String newName) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, newName);
        // Also update title for legacy compatibility
        int dotIndex = newName.lastIndexOf('.');
        String titleWithoutExt = dotIndex > 0 ? newName.substring(0, dotIndex) : newName;
        values.put(MediaStore.MediaColumns.TITLE, titleWithoutExt);
        activity.getContentResolver().update(uri, values, null, null);
    }

    // ── Set Ringtone ─────────────────────────────────────────────────────────

    private void handleSetRingtone(MethodCall call, MethodResultWrapper result) {
        // The outcomes PERMISSION_REQUIRED and SUCCESS are both sent through success as strings,
        // so the caller must inspect the value; only bad arguments and failures use error.
        String assetId = call.argument("assetId");
        if (assetId == null) {
            result.error("INVALID_ARG", "assetId is required", null);
            return;
        }

        // The write-settings permission is checked before the URI lookup; when it is missing, the
        // caller can send openWriteSettings so the user can grant it.
        if (!android.provider.Settings.System.canWrite(activity)) {
            result.success("PERMISSION_REQUIRED");
            return;
        }

        // With both flags false the audio collection is used, so assetId must be an audio ID or a
        // path stored in the audio table.
        Uri mediaUri = resolveContentUri(assetId, false, false);
        if (mediaUri == null) {
            result.error("NOT_FOUND", "Could not resolve content URI", null);
            return;
        }

        try {
            android.media.RingtoneManager.setActualDefaultRingtoneUri(
                    activity,
                    android.media.RingtoneManager.TYPE_RINGTONE,
                    mediaUri
            );
            result.success("SUCCESS");
        } catch (Exception e) {
            Log.e(TAG, "Failed to set ringtone", e);
            result.error("RINGTONE_FAILED", e.getMessage(), null);
        }
    }

    // ── Vault Backup ─────────────────────────────────────────────────────────

    /**
     * Reads vault backup metadata from public Downloads first, falling back to
     * the app-specific external files directory.
     */
    private void handleReadVaultBackup(MethodResultWrapper result) {
        try {
            // 1. Prefer the public backup
            String localJson = readPublicVaultBackup();
            // An empty public copy counts as missing and falls through to the app-specific file.
            if (localJson != null && !localJson.isEmpty()) {
                result.success(localJson);
                return;
            }

            // 2. Fallback: app-specific external files directory
            File filesDir = activity.getExternalFilesDir(null);
            // getExternalFilesDir can return null when external storage is unavailable; that case
            // and a missing file are both answered with null rather than an error.
            if (filesDir == null) {
                result.success(null);
                return;
            }

            File file = new File(filesDir, BACKUP_FILENAME);
            if (!file.exists()) {
                result.success(null);
                return;
            }

            String json = readFile(file);
            result.success(json);

        } catch (Exception e) {
            // Any failure is logged and answered with null, so the caller sees the same answer as
            // when no backup exists.
            Log.e(TAG, "readVaultBackup failed", e);
            result.success(null); // Graceful fallback
        }
    }

    /**
     * Writes vault backup metadata to app-specific directory first, then attempts
     * to mirror to public Downloads.
     */
    private void handleWriteVaultBackup(MethodCall call, MethodResultWrapper result) {
        String content = call.argument("content");
        if (content == null) {
            result.error("INVALID_ARG", "content is required", null);
            return;
        }

        try {
            // 1. Write to app-specific directory first (no permissions needed)
            File filesDir = activity.getExternalFilesDir(null);
            // If the app-specific directory is unavailable, the local write is skipped. The call
            // still answers true because writePublicVaultBackup logs its own failures instead of
            // throwing, so only a failed local write produces BACKUP_FAILED.
            if (filesDir != null) {
                File localFile = new File(filesDir, BACKUP_FILENAME);
                // FileOutputStream truncates an existing file, so each write fully replaces the
                // previous local backup.
                try (FileOutputStream fos = new FileOutputStream(localFile)) {
                    fos.write(content.getBytes(StandardCharsets.UTF_8));
                }
            }

            // 2. Mirror to public Downloads/VPlayer
            writePublicVaultBackup(content);

            result.success(true);
        } catch (Exception e) {
            Log.e(TAG, "writeVaultBackup failed", e);
            result.error("BACKUP_FAILED", e.getMessage(), null);
        }
    }

    /**
     * Reads the vault backup from public Downloads.
     * Android 10+ (SDK 29+): query MediaStore.Downloads.
     * Android 9 and below: read public Downloads/VPlayer via File API.
     */
    public final String readPublicVaultBackup() {
        // On SDK 29 and above, the backup row is found by display name and streamed in 4 KB chunks
        // until read returns -1, then decoded as UTF-8. A missing row, a null stream or any
        // exception gives null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                Uri backupUri = findVaultBackupUri();
                if (backupUri == null) {
                    return null;
                }
                try (InputStream is = activity.getContentResolver().openInputStream(backupUri)) {
                    if (is == null) {
                        return null;
                    }
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    int len;
                    while ((len = is.read(buf)) >= 0) {
                        baos.write(buf, 0, len);
                    }
                    return baos.toString("UTF-8");
                }
            } catch (Exception e) {
                Log.w(TAG, "Read public vault backup failed", e);
            }
            return null;
        }
        try {
            // Below SDK 29, the file is read directly from Downloads/VPlayer, the folder where
            // writePublicVaultBackup's File branch puts it.
            File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File backupFile = new File(new File(downloadsDir, "VPlayer"), BACKUP_FILENAME);
            if (backupFile.exists()) {
                return readFile(backupFile);
            }
        } catch (Exception ignored) {
            // An unreadable legacy backup is treated as missing
        }
        return null;
    }

    /**
     * Finds the vault backup file via MediaStore.Downloads.
     * Queries by DISPLAY_NAME = BACKUP_FILENAME.
     */
    public final Uri findVaultBackupUri() {
        // Below SDK 29 this returns null, and callers then use their File API branch. Rows are
        // matched only on DISPLAY_NAME with no sort order, so if several rows share the name, the
        // first one the provider returns wins. Query errors are logged and give null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return null;
        }
        Uri collection = MediaStoreUris.downloadsUri();

        String selection = MediaStore.MediaColumns.DISPLAY_NAME + "=?";
        String[] selectionArgs = new String[]{BACKUP_FILENAME};

        try (Cursor c = activity.getContentResolver().query(
                collection,
                new String[]{MediaStore.MediaColumns._ID},
                selection,
                selectionArgs,
                null
        )) {
            if (c != null && c.moveToFirst()) {
                long id = c.getLong(0);
                // The row ID is appended to the collection URI to form the item URI; for example,
                // ID 42 gives the collection URI followed by /42.
                return ContentUris.withAppendedId(collection, id);
            }
        } catch (Exception e) {
            Log.w(TAG, "findVaultBackupUri failed", e);
        }
        return null;
    }

    /**
     * Writes vault backup to public Downloads.
     * Android 10+: overwrite the existing MediaStore row or insert a new one.
     * Android 9 and below: File API under public Downloads.
     */
    public final void writePublicVaultBackup(String content) {
        // The content is encoded once up front, so every branch writes the same UTF-8 bytes.
        byte[] data = content.getBytes(StandardCharsets.UTF_8);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                ContentResolver resolver = activity.getContentResolver();
                Uri collection = MediaStoreUris.downloadsUri();

                // Looking up the row first means repeated backups overwrite one row instead of
                // inserting another row with the same display name each time.
                Uri existingUri = findVaultBackupUri();
                if (existingUri != null) {
                    // Mode "wt" truncates before writing; without it, a shorter new JSON would
                    // leave the tail of the older, longer content behind and break the file.
                    try (OutputStream os = resolver.openOutputStream(existingUri, "wt")) {
                        if (os != null) {
                            os.write(data);
                        }
                    }
                    return;
                }

                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, BACKUP_FILENAME);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "application/json");
                // RELATIVE_PATH places a new row under Downloads/VPlayer, the same folder the
                // pre-29 branch writes to.
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + "/VPlayer");

                Uri newUri = resolver.insert(collection, values);
                if (newUri != null) {
                    try (OutputStream os = resolver.openOutputStream(newUri)) {
                        if (os != null) {
                            os.write(data);
                        }
                    }
                }
            } catch (Exception e) {
                // Errors are logged rather than thrown, so a failed public mirror never makes
                // handleWriteVaultBackup fail.
                Log.w(TAG, "Public vault backup via MediaStore failed", e);
            }
            return;
        }

        try {
            File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File vplayerDir = new File(downloadsDir, "VPlayer");
            // If the folder is missing and cannot be created, the mirror is skipped without any
            // log entry.
            if (!vplayerDir.exists() && !vplayerDir.mkdirs()) {
                return;
            }
            File backupFile = new File(vplayerDir, BACKUP_FILENAME);
            try (FileOutputStream fos = new FileOutputStream(backupFile)) {
                fos.write(data);
            }
        } catch (Exception e) {
            Log.w(TAG, "Public vault backup file write failed", e);
        }
    }

    // ── Import to Gallery ───────────────────────────────────────────────────

    /**
     * Imports a file from an arbitrary path into the public MediaStore collection.
     * Supports video, audio, and image files.
     *
     * Android 10+ (API 29): writes via ContentResolver with IS_PENDING flag.
     * Android 9 and below: copies the file to the matching public directory via File API.
     */
    private void handleImportToGallery(MethodCall call, MethodResultWrapper result) {
        // mimeType and displayName are optional: a missing type is derived from the path's
        // extension by mimeTypeFor, and a missing name becomes the source file's own name.
        String path = call.argument("path");
        String mimeType = call.argument("mimeType");
        String displayName = call.argument("displayName");

        if (path == null || path.isEmpty()) {
            result.error("INVALID_ARG", "path is required", null);
            return;
        }

        File sourceFile = new File(path);
        if (!sourceFile.exists() || !sourceFile.isFile()) {
            result.error("NOT_FOUND", "File does not exist: " + path, null);
            return;
        }

        if (mimeType == null || mimeType.isEmpty()) {
            mimeType = mimeTypeFor(path);
        }

        if (displayName == null || displayName.isEmpty()) {
            displayName = sourceFile.getName();
        }

        try {
            // insertIntoMediaStore catches its own exceptions and returns null, so those failures
            // reach the caller as success with null rather than IMPORT_FAILED.
            Uri importedUri = insertIntoMediaStore(sourceFile, mimeType, displayName);
            result.success(importedUri != null ? importedUri.toString() : null);
        } catch (Exception e) {
            Log.e(TAG, "importToGallery failed", e);
            result.error("IMPORT_FAILED", e.getMessage(), null);
        }
    }

    /**
     * Inserts a document/audio/video/image into MediaStore.
     *
     * Android 10+: uses ContentResolver with relative_path + IS_PENDING.
     * Android 9 and below: copies to appropriate public directory.
     * Returns null on failure.
     */
    public final Uri insertIntoMediaStore(File source, String mimeType, String displayName) {
        try {
            ContentResolver resolver = activity.getContentResolver();

            // The MIME prefix chooses the destination. Video, audio and image types go to Movies,
            // Music or Pictures with a VPlayer subfolder, and every other type goes to Downloads.
            boolean isVideo = mimeType.startsWith("video/");
            boolean isAudio = mimeType.startsWith("audio/");
            boolean isImage = mimeType.startsWith("image/");

            // Below SDK 29, the source is copied byte for byte into the public folder, overwriting
            // any file with the same name, and then handed to the media scanner with no callback.
            // The returned value is a file URI, not a content URI, and it is returned without
            // waiting for the scan.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                // Android 9 and below — copy to the matching public directory
                File destDir;
                if (isVideo) {
                    destDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "VPlayer");
                } else if (isAudio) {
                    destDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "VPlayer");
                } else if (isImage) {
                    destDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "VPlayer");
                } else {
                    destDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "VPlayer");
                }
                if (!destDir.exists() && !destDir.mkdirs()) {
                    return null;
                }
                File destFile = new File(destDir, displayName);
                try (FileInputStream fis = new FileInputStream(source);
                     FileOutputStream fos = new FileOutputStream(destFile)) {
                    byte[] buf = new byte[8192];
                    int len;
                    while ((len = fis.read(buf)) > 0) {
                        fos.write(buf, 0, len);
                    }
                }
                // Scan the file so MediaStore picks it up
                android.media.MediaScannerConnection.scanFile(activity, new String[]{destFile.getAbsolutePath()}, new String[]{mimeType}, null);
                return Uri.fromFile(destFile);
            }

            // Android 10+ — MediaStore insert
            Uri collectionUri;
            String relativePath;
            if (isVideo) {
                collectionUri = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
                relativePath = Environment.DIRECTORY_MOVIES + "/VPlayer";
            } else if (isAudio) {
                collectionUri = MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
                relativePath = Environment.DIRECTORY_MUSIC + "/VPlayer";
            } else if (isImage) {
                collectionUri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
                relativePath = Environment.DIRECTORY_PICTURES + "/VPlayer";
            } else {
                collectionUri = MediaStoreUris.downloadsUri();
                // Non-media types go into the collection from MediaStoreUris.downloadsUri(), and
                // the subfolder name in this branch is the lowercase "vplayer".
                relativePath = Environment.DIRECTORY_DOWNLOADS + "/vplayer";
            }

            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
            // MediaStore dates are in seconds, so the millisecond times are divided by 1000; for
            // example, 5000 ms becomes 5. DATE_MODIFIED copies the source file's timestamp, while
            // DATE_ADDED is the current time.
            values.put(MediaStore.MediaColumns.SIZE, source.length());
            values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
            values.put(MediaStore.MediaColumns.DATE_MODIFIED, source.lastModified() / 1000);
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
            // IS_PENDING 1 keeps the new row hidden from other apps while its bytes are written;
            // it is set back to 0 only after the copy loop completes.
            values.put(MediaStore.MediaColumns.IS_PENDING, 1);

            Uri inserted = resolver.insert(collectionUri, values);
            if (inserted == null) {
                return null;
            }

            try (OutputStream os = resolver.openOutputStream(inserted);
                 FileInputStream fis = new FileInputStream(source)) {
                // A null stream means nothing can be written, so the freshly inserted empty row is
                // deleted before returning null.
                if (os == null) {
                    resolver.delete(inserted, null, null);
                    return null;
                }
                byte[] buf = new byte[8192];
                int len;
                while ((len = fis.read(buf)) >= 0) {
                    os.write(buf, 0, len);
                }
                os.flush();
            }

            // values is cleared first so the update changes only IS_PENDING, which publishes the
            // finished item.
            values.clear();
            values.put(MediaStore.MediaColumns.IS_PENDING, 0);
            resolver.update(inserted, values, null, null);

            return inserted;
        } catch (Exception e) {
            Log.e(TAG, "insertIntoMediaStore failed", e);
            return null;
        }
    }

    /**
     * Returns a sensible MIME type for the given file path based on its extension.
     */
    public static String mimeTypeFor(String path) {
        // Spaces are encoded as %20 because the extension parser takes a URL. If it yields
        // nothing, the text after the last dot is used, but only when that dot is not the final
        // character.
        String extension = android.webkit.MimeTypeMap.getFileExtensionFromUrl(path.replace(" ", "%20"));
        if (extension == null || extension.isEmpty()) {
            // Try splitting by last dot
            int dot = path.lastIndexOf('.');
            if (dot >= 0 && dot < path.length() - 1) {
                extension = path.substring(dot + 1);
            }
        }
        // Only a null extension stops here; an empty one goes on to the map lookup and, unless the
        // map has a type for it, ends at the final video/mp4 default.
        if (extension == null) {
            return "video/mp4";
        }
        // The platform MIME map is tried first with the lowercased extension, and the hand-written
        // lists below apply only when the map has no entry.
        String mime = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        if (mime != null) {
            return mime;
        }
        String ext = extension.toLowerCase();
        // Each listed video extension, mkv and webm included, maps to video/mp4 here, and any
        // extension not in either list falls to the same default.
        if (ext.equals("mp4") || ext.equals("mkv") || ext.equals("webm") || ext.equals("avi") || ext.equals("mov") || ext.equals("m4v") || ext.equals("3gp")) {
            return "video/mp4";
        }
        if (ext.equals("jpg") || ext.equals("jpeg") || ext.equals("png") || ext.equals("webp") || ext.equals("gif") || ext.equals("heic") || ext.equals("bmp")) {
            // Image types reuse the extension, with jpg mapped to jpeg; for example, "png" gives
            // image/png and "jpg" gives image/jpeg.
            return "image/" + (ext.equals("jpg") ? "jpeg" : ext);
        }
        return "video/mp4";
    }

    // ── Helpers ──────────────────────────────────────────────────────────────

    /**
     * Resolves the MediaStore content URI for a given asset.
     */
    public final Uri resolveContentUri(String assetId, boolean isVideo, boolean isImage) {
        // isImage takes precedence over isVideo, and with both false the audio collection is used.
        Uri baseUri;
        if (isImage) {
            baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else if (isVideo) {
            baseUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else {
            baseUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        }

        // A numeric ID is appended without checking that the row exists; for example, "1234" with
        // isVideo gives the video collection URI ending in /1234. Callers learn of a missing row
        // only when they query or modify it.
        try {
            // Try to parse as numeric ID first
            long id = Long.parseLong(assetId);
            return ContentUris.withAppendedId(baseUri, id);
        } catch (NumberFormatException e) {
            // Not a number: treat it as a file path
            String selection = MediaStore.MediaColumns.DATA + "=?";
            // A non-numeric assetId is matched exactly against the DATA column, and only the first
            // matching row is used; no match or a query exception yields null.
            String[] selectionArgs = new String[]{assetId};

            try (Cursor cursor = activity.getContentResolver().query(
                    baseUri,
                    new String[]{MediaStore.MediaColumns._ID},
                    selection,
                    selectionArgs,
                    null
            )) {
                if (cursor != null && cursor.moveToFirst()) {
                    long id = cursor.getLong(0);
                    return ContentUris.withAppendedId(baseUri, id);
                }
            } catch (Exception ex) {
                Log.e(TAG, "resolveContentUriByPath failed", ex);
            }
        }
        return null;
    }

    /**
     * The file is read with a single read call into a buffer sized from file.length(), with a
     * minimum of 1 byte. An empty file therefore reads -1 and returns an empty string.
     */
    public static String readFile(File file) throws IOException {
        try (FileInputStream fis = new FileInputStream(file)) {
            byte[] buf = new byte[(int) Math.max(file.length(), 1)];
            int len = fis.read(buf);
            return len > 0 ? new String(buf, 0, len, StandardCharsets.UTF_8) : "";
        }
    }

    /**
     * Scans a media file so MediaStore indexes it; the completion listener
     * delivers the result.
     */
    private void handleScanMediaFile(MethodCall call, MethodResultWrapper result) {
        // Path validation and MIME defaulting mirror handleImportToGallery. On a successful start,
        // result is not answered here but passed to ScanCompletionListener together with this
        // handler, the file and the MIME type.
        String path = call.argument("path");
        String mimeType = call.argument("mimeType");

        if (path == null || path.isEmpty()) {
            result.error("INVALID_ARG", "path is required", null);
            return;
        }

        File file = new File(path);
        if (!file.exists() || !file.isFile()) {
            result.error("NOT_FOUND", "File does not exist: " + path, null);
            return;
        }

        if (mimeType == null || mimeType.isEmpty()) {
            mimeType = mimeTypeFor(path);
        }

        try {
            android.media.MediaScannerConnection.scanFile(
                    activity,
                    new String[]{path},
                    new String[]{mimeType},
                    new ScanCompletionListener(this, file, mimeType, result)
            );
        } catch (Exception e) {
            // Only a failure to start the scan is answered here, as SCAN_FAILED.
            Log.e(TAG, "scanMediaFile failed", e);
            result.error("SCAN_FAILED", e.getMessage(), null);
        }
    }

    /**
     * Queries MediaStore for detailed file metadata of a given asset.
     * Returns a map with name, size, dateAdded, dateModified, width, height,
     * duration, mimeType, and path.
     */
    private void handleGetFileInfo(MethodCall call, MethodResultWrapper result) {
        String assetId = call.argument("assetId");
        Boolean isVideoArg = call.argument("isVideo");
        // isVideo defaults to true; false selects the audio collection and leaves WIDTH and HEIGHT
        // out of both the projection and the returned map.
        boolean isVideo = isVideoArg == null || isVideoArg;

        if (assetId == null) {
            result.error("INVALID_ARG", "assetId is required", null);
            return;
        }

        Uri mediaUri = resolveContentUri(assetId, isVideo, false);
        if (mediaUri == null) {
            result.error("NOT_FOUND", "Could not resolve content URI for asset", null);
            return;
        }

        String[] projection;
        if (isVideo) {
            projection = new String[]{
                    MediaStore.MediaColumns.DISPLAY_NAME,
                    MediaStore.MediaColumns.SIZE,
                    MediaStore.MediaColumns.DATE_ADDED,
                    MediaStore.MediaColumns.DATE_MODIFIED,
                    MediaStore.Video.VideoColumns.WIDTH,
                    MediaStore.Video.VideoColumns.HEIGHT,
                    MediaStore.MediaColumns.DURATION,
                    MediaStore.MediaColumns.MIME_TYPE,
                    MediaStore.MediaColumns.DATA,
            };
        } else {
            projection = new String[]{
                    MediaStore.MediaColumns.DISPLAY_NAME,
                    MediaStore.MediaColumns.SIZE,
                    MediaStore.MediaColumns.DATE_ADDED,
                    MediaStore.MediaColumns.DATE_MODIFIED,
                    MediaStore.MediaColumns.DURATION,
                    MediaStore.MediaColumns.MIME_TYPE,
                    MediaStore.MediaColumns.DATA,
            };
        }

        try (Cursor cursor = activity.getContentResolver().query(
                mediaUri,
                projection,
                null,
                null,
                null
        )) {
            // Only the first row is read. Each column is looked up by name, and a missing index
            // (-1) falls back to a default: "Unknown" for the name, 0 for numbers and an empty
            // string for the path.
            if (cursor != null && cursor.moveToFirst()) {
                Map<String, Object> map = new HashMap<>();

                // Name
                int nameIdx = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
                String name = nameIdx >= 0 ? cursor.getString(nameIdx) : null;
                map.put("name", name != null ? name : "Unknown");

                // Size
                int sizeIdx = cursor.getColumnIndex(MediaStore.MediaColumns.SIZE);
                map.put("size", sizeIdx >= 0 ? cursor.getLong(sizeIdx) : 0L);

                // Date Added
                int dateAddedIdx = cursor.getColumnIndex(MediaStore.MediaColumns.DATE_ADDED);
                map.put("dateAdded", dateAddedIdx >= 0 ? cursor.getLong(dateAddedIdx) : 0L);

                // Date Modified
                int dateModifiedIdx = cursor.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED);
                map.put("dateModified", dateModifiedIdx >= 0 ? cursor.getLong(dateModifiedIdx) : 0L);

                // Video-specific metadata
                if (isVideo) {
                    int widthIdx = cursor.getColumnIndex(MediaStore.Video.VideoColumns.WIDTH);
                    map.put("width", widthIdx >= 0 ? cursor.getInt(widthIdx) : 0);

                    int heightIdx = cursor.getColumnIndex(MediaStore.Video.VideoColumns.HEIGHT);
                    map.put("height", heightIdx >= 0 ? cursor.getInt(heightIdx) : 0);
                }

                // Duration (applies to both video and audio)
                int durationIdx = cursor.getColumnIndex(MediaStore.MediaColumns.DURATION);
                map.put("duration", durationIdx >= 0 ? cursor.getLong(durationIdx) : 0L);

                // MIME Type
                String mimeType;
                int mimeIdx = cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE);
                if (mimeIdx >= 0) {
                    String m = cursor.getString(mimeIdx);
                    mimeType = m != null ? m : (isVideo ? "video/*" : "audio/*");
                } else {
                    mimeType = isVideo ? "video/*" : "audio/*";
                }
                map.put("mimeType", mimeType);

                // Full path (deprecated column)
                int dataIdx = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                String path = dataIdx >= 0 ? cursor.getString(dataIdx) : null;
                map.put("path", path != null ? path : "");

                result.success(map);
            } else {
                // An ID that builds a URI but has no row, such as a numeric ID with no matching
                // item, ends here as NOT_FOUND.
                result.error("NOT_FOUND", "No data found for this asset", null);
            }
        } catch (Exception e) {
            result.error("QUERY_FAILED", e.getMessage(), null);
        }
    }

    /**
     * Returns the raw file system path for a given asset ID.
     */
    private void handleGetFilePath(MethodCall call, MethodResultWrapper result) {
        // Resolution works as in handleGetFileInfo, but only DATA is read. A missing row, a
        // missing column and a null value all answer success with null, so only a query exception
        // produces an error.
        String assetId = call.argument("assetId");
        Boolean isVideoArg = call.argument("isVideo");
        boolean isVideo = isVideoArg == null || isVideoArg;

        if (assetId == null) {
            result.error("INVALID_ARG", "assetId is required", null);
            return;
        }

        Uri mediaUri = resolveContentUri(assetId, isVideo, false);
        if (mediaUri == null) {
            result.error("NOT_FOUND", "Could not resolve content URI for asset", null);
            return;
        }

        try (Cursor cursor = activity.getContentResolver().query(
                mediaUri,
                new String[]{MediaStore.MediaColumns.DATA},
                null,
                null,
                null
        )) {
            if (cursor != null && cursor.moveToFirst()) {
                int dataIdx = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                String path = dataIdx >= 0 ? cursor.getString(dataIdx) : null;
                result.success(path);
            } else {
                result.success(null);
            }
        } catch (Exception e) {
            result.error("QUERY_FAILED", e.getMessage(), null);
        }
    }
}
