/*
 * Guards its state with its own monitor but runs callbacks outside it. The first complete or fail
 * wins and later calls are ignored; fail drops its cause. onDone runs a runnable at once on the
 * caller's thread if the result is already finished, and otherwise on the thread that finishes it.
 */
package futures

/** A result that completes or fails once; the runnables given to [onDone] run when it does. */
class SettableResult {
    private val waiting = ArrayList<Runnable>()
    private var done = false
    private var failed = false

    fun succeeded(): Boolean = synchronized(this) { done && !failed }

    fun complete() = finish(false)

    fun fail(cause: Throwable?) = finish(true)

    fun onDone(runnable: Runnable) {
        synchronized(this) {
            if (!done) {
                waiting.add(runnable)
                return
            }
        }
        runnable.run()
    }

    private fun finish(failure: Boolean) {
        val runnables = synchronized(this) {
            if (done) return
            done = true
            failed = failure
            waiting.toList().also { waiting.clear() }
        }
        runnables.forEach(Runnable::run)
    }
}
