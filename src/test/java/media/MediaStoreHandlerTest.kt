/*
 * Robolectric tests that drive MainActivity's mediastore channel as the UI side would. Each call
 * is encoded with StandardCodec and sent through the activity's messenger, then the main looper is
 * idled until the reply arrives. MediaProviderStandIn backs the media authority and answers
 * consent requests. That lets imports, scans, lookups, renames, deletes, vault backups and
 * ringtone changes be checked against content URIs. Successful replies are one-element lists, and
 * error replies are lists whose first element is the code.
 */
package media

import android.app.AppOpsManager
import android.content.ContentUris
import android.media.RingtoneManager
import android.net.Uri
import android.os.Looper
import android.os.Process
import android.provider.MediaStore
import android.provider.Settings
import com.rpk.video_player.MainActivity
import host.MediaProviderStandIn
import host.MediaScannerStandIn
import messaging.StandardCodec
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/**
 * Every test in the class runs with the MediaScannerStandIn shadow installed.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [MediaScannerStandIn::class])
class MediaStoreHandlerTest {
    /**
     * The same codec serves both ends: it encodes the [method, arguments] list and decodes the
     * reply.
     */
    private val codec = StandardCodec()
    private lateinit var activity: MainActivity

    @Before
    fun start() {
        // MediaStore URIs use the media authority, so every content query in these tests reaches
        // this provider.
        Robolectric.setupContentProvider(MediaProviderStandIn::class.java, "media")
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /** Sends a call as the UI side does and answers a consent request with [allow]; the decoded reply. */
    private fun call(method: String, arguments: Map<String, Any?> = emptyMap(), allow: Boolean? = null): Any? {
        // A reply that never arrives leaves this string, which no assertion accepts, instead of a
        // null that could pass for a real reply.
        var reply: Any? = "no reply"
        activity.messenger.send("com.rpk.video_player/mediastore", codec.encode(listOf(method, arguments))) { reply = codec.decode(it) }
        // Runs the handler's posted work on the main looper; without this the reply would still be
        // pending.
        shadowOf(Looper.getMainLooper()).idle()
        if (allow != null) {
            // Consent is answered only after the first idle has raised the request, then the
            // looper is idled again so the reply is posted.
            MediaProviderStandIn.answerConsent(activity, allow)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return reply
    }

    /**
     * single throws unless the reply has exactly one element, so an error reply fails here instead
     * of passing as a value.
     */
    private fun success(reply: Any?): Any? = (reply as List<*>).single()

    private fun file(name: String, text: String = "bytes of $name") = File(activity.cacheDir, name).apply { writeText(text) }

    /**
     * Copies a fresh cache file into the gallery and returns the content URI string from the
     * reply.
     */
    private fun import(name: String): Uri = Uri.parse(success(call("importToGallery", mapOf("path" to file(name).path))) as String)

    @Test
    fun importToGalleryPutsEachKindInItsCollection() {
        for ((name, collection) in listOf("a.mp4" to "video", "b.png" to "images", "c.mp3" to "audio", "d.txt" to "downloads")) {
            val uri = import(name)
            assertEquals(collection, uri.pathSegments[1])
            // The imported row must hold the file's bytes, not merely exist.
            assertEquals("bytes of $name", activity.contentResolver.openInputStream(uri)!!.use { String(it.readBytes()) })
        }
        // A missing path argument gives INVALID_ARG, and a path to no file gives NOT_FOUND.
        assertEquals("INVALID_ARG", (call("importToGallery") as List<*>)[0])
        assertEquals("NOT_FOUND", (call("importToGallery", mapOf("path" to "/no/such.mp4")) as List<*>)[0])
    }

    @Test
    fun scanMediaFileAnswersTheIndexedUri() {
        val file = file("scan.mp4")
        val uri = Uri.parse(success(call("scanMediaFile", mapOf("path" to file.path))) as String)
        // The scanned URI's last segment is the asset id, which must map back to the same file
        // path.
        assertEquals(file.path, success(call("getFilePath", mapOf("assetId" to uri.lastPathSegment))))
    }

    @Test
    fun scanThatFindsNothingImportsTheFile() {
        val answers = mutableListOf<Any?>()
        // Only success is recorded, and answers are read only after the main looper has been
        // idled.
        val result = plugin.MethodResultWrapper(object : plugin.MethodResult {
            override fun success(result: Any?) { answers.add(result) }
            override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) {}
            override fun notImplemented() {}
        })
        val file = file("lost.mp3")
        // A null URI stands for a scan that found nothing; the listener is expected to import the
        // file instead, into the audio collection for audio/mpeg.
        ScanCompletionListener(activity.mediaStoreHandler, file, "audio/mpeg", result).onScanCompleted(file.path, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue((answers.single() as String).startsWith("content://media/external_primary/audio/media/"))
    }

    @Test
    fun getFileInfoAndPathReadTheRow() {
        val uri = import("clip.mp4")
        val byId = success(call("getFileInfo", mapOf("assetId" to uri.lastPathSegment))) as Map<*, *>
        assertEquals("clip.mp4", byId["name"])
        // "bytes of clip.mp4" is 17 characters, so the stored size must be 17.
        assertEquals("bytes of clip.mp4".length, byId["size"])
        assertEquals("video/mp4", byId["mimeType"])
        assertEquals(0, byId["width"])
        val path = byId["path"] as String
        // getFileInfo accepts the path as well as the id and must return the same map for both.
        assertEquals(byId, success(call("getFileInfo", mapOf("assetId" to path))))
        assertEquals(path, success(call("getFilePath", mapOf("assetId" to uri.lastPathSegment))))
        // An unknown id gives a null success from getFilePath but a NOT_FOUND error from
        // getFileInfo.
        assertNull(success(call("getFilePath", mapOf("assetId" to "99"))))
        assertEquals("NOT_FOUND", (call("getFileInfo", mapOf("assetId" to "99")) as List<*>)[0])
    }

    @Test
    fun renameVideoAfterConsent() {
        val id = import("old.mp4").lastPathSegment
        // Refused consent answers false and leaves the row unchanged; allowed consent answers true
        // and renames it.
        assertEquals(false, success(call("renameVideo", mapOf("assetId" to id, "newName" to "new.mp4"), allow = false)))
        assertEquals(true, success(call("renameVideo", mapOf("assetId" to id, "newName" to "new.mp4"), allow = true)))
        val uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id!!.toLong())
        activity.contentResolver.query(uri, arrayOf("_display_name", "title"), null, null, null)!!.use {
            it.moveToFirst()
            assertEquals("new.mp4", it.getString(0))
            // The title becomes the new display name without its extension.
            assertEquals("new", it.getString(1))
        }
    }

    @Test
    fun deleteVideoAndBatchAfterConsent() {
        val id = import("gone.mp4").lastPathSegment
        assertEquals(false, success(call("deleteVideo", mapOf("assetId" to id), allow = false)))
        assertEquals(true, success(call("deleteVideo", mapOf("assetId" to id), allow = true)))
        // After deletion the id no longer resolves, so getFilePath answers null.
        assertNull(success(call("getFilePath", mapOf("assetId" to id))))

        val images = listOf(import("x.png"), import("y.png"))
        // The empty id is dropped: only the two image URIs, built in the Images collection for
        // mediaType image, are sent for consent.
        assertEquals(true, success(call("deleteMediaBatch", mapOf("assetIds" to images.map { it.lastPathSegment } + "", "mediaType" to "image"), allow = true)))
        assertEquals(images.map { ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentUris.parseId(it)) },
            MediaProviderStandIn.requestedUris)
        // An empty list succeeds without any consent request.
        assertEquals(true, success(call("deleteMediaBatch", mapOf("assetIds" to emptyList<String>()))))
        // A path that names no asset makes the batch answer false.
        assertEquals(false, success(call("deleteMediaBatch", mapOf("assetIds" to listOf("/no/such.mp4")))))
    }

    @Test
    fun vaultBackupRoundTripsThroughDownloads() {
        assertEquals(true, success(call("writeVaultBackup", mapOf("content" to "{\"vault\":\"long first backup\"}"))))
        // The shorter second write must fully replace the first, leaving no tail of the longer
        // backup.
        assertEquals(true, success(call("writeVaultBackup", mapOf("content" to "{}"))))
        // Deleting the copy in the app's external files directory shows that the read still finds
        // the backup elsewhere.
        File(activity.getExternalFilesDir(null), "vplayer_vault_meta.json").delete()
        assertEquals("{}", success(call("readVaultBackup")))
    }

    @Test
    fun setRingtoneNeedsWriteSettingsWhichOpenWriteSettingsOpens() {
        val id = import("tone.mp3").lastPathSegment
        val appOps = activity.getSystemService(AppOpsManager::class.java)!!
        // MODE_ERRORED denies WRITE_SETTINGS, and setRingtone reports that as a
        // PERMISSION_REQUIRED success value, not as an error.
        appOps.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), activity.packageName, AppOpsManager.MODE_ERRORED)
        assertEquals("PERMISSION_REQUIRED", success(call("setRingtone", mapOf("assetId" to id))))

        assertEquals(true, success(call("openWriteSettings")))
        // The started settings screen must target this app's own package URI.
        val screen = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, screen.action)
        assertEquals("package:com.rpk.video_player", screen.dataString)

        appOps.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), activity.packageName, AppOpsManager.MODE_ALLOWED)
        assertEquals("SUCCESS", success(call("setRingtone", mapOf("assetId" to id))))
        // The default ringtone must become the Audio collection URI of the imported id.
        assertEquals(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id!!.toLong()),
            RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE))
    }

    @Test
    fun unknownMethodIsNotImplemented() {
        // An unknown method decodes to null, the not-implemented reply, and the sentinel shows
        // that a reply did arrive.
        assertNull(call("noSuchMethod"))
    }
}
