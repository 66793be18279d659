/*
 * Loads font bytes on the executor: it builds a content URI from the authority alone, reads the
 * whole stream, and reports the bytes or any Throwable to the callback. The executor must be set
 * before load; otherwise reading it throws on the caller's thread.
 */
package fontload

import android.content.Context
import android.net.Uri
import emoji.LoaderCallback
import java.util.concurrent.Executor

/** Reads the font that the provider of [authority] serves, on [executor]. */
class FontMetadataLoader(private val context: Context, private val authority: String) : MetadataLoader {
    @JvmField val lock = Any()
    lateinit var executor: Executor

    override fun load(callback: LoaderCallback) {
        synchronized(lock) { executor }.execute {
            try {
                val uri = Uri.Builder().scheme("content").authority(authority).build()
                callback.onLoaded(context.contentResolver.openInputStream(uri)!!.use { it.readBytes() })
            } catch (e: Throwable) {
                callback.onFailed(e)
            }
        }
    }
}
