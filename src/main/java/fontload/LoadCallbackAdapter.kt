/*
 * Forwards both outcomes and shuts the executor down in a finally block, so the executor stops
 * even when the wrapped callback throws, and that exception still propagates.
 */
package fontload

import emoji.LoaderCallback
import java.util.concurrent.ExecutorService

/** Hands the outcome of a load on to [callback], then shuts [executor] down. */
class LoadCallbackAdapter(private val callback: LoaderCallback, private val executor: ExecutorService) : LoaderCallback {
    override fun onLoaded(font: ByteArray) {
        try {
            callback.onLoaded(font)
        } finally {
            executor.shutdown()
        }
    }

    override fun onFailed(cause: Throwable?) {
        try {
            callback.onFailed(cause)
        } finally {
            executor.shutdown()
        }
    }
}
