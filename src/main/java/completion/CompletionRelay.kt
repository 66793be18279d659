package completion

import async.DeferredWork
import async.Work
import concurrent.FutureCompleter
import kotlinx.coroutines.ExperimentalCoroutinesApi
import java.util.concurrent.CancellationException

/** Sets [completer] from [deferred] once it completes: its value, its failure, or cancelled. */
class CompletionRelay(@JvmField val caseId: Int, private val completer: FutureCompleter, private val deferred: Work) :
    (Throwable?) -> Unit {
    @OptIn(ExperimentalCoroutinesApi::class)
    override fun invoke(cause: Throwable?) {
        when (cause) {
            null -> completer.set((deferred as DeferredWork).getCompleted())
            is CancellationException -> completer.setCancelled()
            else -> completer.setException(cause)
        }
    }
}
