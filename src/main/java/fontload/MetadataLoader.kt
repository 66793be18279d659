/*
 * Declares one operation that loads something and reports to a callback.
 */
package fontload

import emoji.LoaderCallback

interface MetadataLoader {
    fun load(callback: LoaderCallback)
}
