/*
 * Checks two dispatch paths. The first bridges a CompletableDeferred to a ListenableFuture through
 * CallbackToFutureAdapter. The second is ServiceEngine shutdown chaining one SettableResult onto
 * another. The deferred's value, failure and cancellation must each reach the future. The shutdown
 * path runs for three combinations of the first result's outcome and the executor's state.
 */
package deferred

import androidx.concurrent.futures.CallbackToFutureAdapter
import app.dispatch.CallbackAdapter
import app.dispatch.DispatchRunnable
import engine.ServiceEngine
import futures.SettableResult
import kotlinx.coroutines.CompletableDeferred
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class DeferredCompletionTest {
    /**
     * CallbackAdapter case 0 acts as the resolver, so the future completes only when the deferred
     * does.
     */
    private fun futureOf(deferred: CompletableDeferred<Any?>) =
        CallbackToFutureAdapter.getFuture(CallbackAdapter(deferred, 0))

    @Test
    fun futureTakesTheDeferredValueFailureOrCancellation() {
        val valued = CompletableDeferred<Any?>()
        val valueFuture = futureOf(valued)
        assertFalse(valueFuture.isDone)
        // The future's description includes the tag the resolver returns, which is expected to
        // name Deferred.asListenableFuture.
        assertTrue(valueFuture.toString().contains("Deferred.asListenableFuture"))
        valued.complete("font")
        assertEquals("font", valueFuture.get())

        val failing = CompletableDeferred<Any?>()
        val failedFuture = futureOf(failing)
        val cause = IllegalStateException("broken")
        failing.completeExceptionally(cause)
        // get wraps the failure in ExecutionException, and assertSame requires the original cause
        // object.
        assertSame(cause, assertThrows(ExecutionException::class.java) { failedFuture.get() }.cause)

        val cancelling = CompletableDeferred<Any?>()
        val cancelledFuture = futureOf(cancelling)
        cancelling.cancel()
        // Cancelling the deferred must cancel the future rather than fail it.
        assertTrue(cancelledFuture.isCancelled)
    }

    @Test
    fun shutdownCompletesSecondResultOnlyWhenFirstAndShutdownSucceed() {
        // first succeeded, executor already shut down before, expected outcome of the second result
        for ((firstSucceeded, alreadyShutDown, expected) in
            listOf(Triple(true, false, true), Triple(false, false, false), Triple(true, true, false))) {
            val executor = Executors.newSingleThreadExecutor()
            // A shut-down executor rejects new tasks, and in this row the second result is
            // expected to fail even though the first succeeded.
            if (alreadyShutDown) executor.shutdown()
            val engine = ServiceEngine(ServiceEngine.Worker(executor))
            val first = SettableResult().apply { if (firstSucceeded) complete() else fail(null) }
            val second = SettableResult()
            val done = CountDownLatch(1)
            // The latch opens when second completes either way, and the bounded waits below turn a
            // hang into a failure.
            second.onDone { done.countDown() }
            DispatchRunnable(engine, first, second, 21).run()
            // running is expected to be false straight after dispatch in all three rows.
            assertFalse(engine.running)
            assertTrue(done.await(5, TimeUnit.SECONDS))
            // awaitTermination returns true only once the executor is shut down and idle, so every
            // row must end with it shut down.
            assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS))
            assertEquals(expected, second.succeeded())
        }
    }
}
