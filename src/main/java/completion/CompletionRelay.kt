/*
 * Runs as a job's completion handler and copies the outcome into a future completer. A normal
 * finish sets the deferred's completed value, a CancellationException cancels the future, and any
 * other cause fails it.
 */
package completion

import androidx.concurrent.futures.CallbackToFutureAdapter
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import java.util.concurrent.CancellationException

/** Sets [completer] from [deferred] once it completes: its value, its failure, or cancelled. */
class CompletionRelay(@JvmField val caseId: Int, private val completer: CallbackToFutureAdapter.Completer<Any?>, private val deferred: Job) :
    (Throwable?) -> Unit {
    @OptIn(ExperimentalCoroutinesApi::class)
    override fun invoke(cause: Throwable?) {
        when (cause) {
            // A null cause means the job finished normally, so getCompleted has a value to return;
            // the job must also be a Deferred for the cast.
            null -> completer.set((deferred as Deferred<*>).getCompleted())
            is CancellationException -> completer.setCancelled()
            else -> completer.setException(cause)
        }
    }
}
