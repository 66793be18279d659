/*
 * Declares a single callback for an image loaded into a view.
 */
package imaging

import android.widget.ImageView

/** Told by an ad SDK's image loader of the source it loaded into the view. */
fun interface LoadCallback {
    fun onLoaded(source: Any?, view: ImageView)
}
