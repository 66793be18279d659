/*
 * Declares success and failure callbacks for loading emoji font bytes.
 */
package emoji

/** Gets the outcome of an emoji font load: the font's bytes, or the failure. */
interface LoaderCallback {
    fun onLoaded(font: ByteArray)

    fun onFailed(cause: Throwable?)
}
