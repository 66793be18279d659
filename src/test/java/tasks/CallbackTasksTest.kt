/*
 * Checks how CallbackAdapter completes Play services Tasks. onComplete forwards a task's outcome
 * to a VoidResult or a ValueResult. then counts down a latch, returns the task a Callable makes,
 * or runs a Runnable and returns a finished task. Tasks.forResult and forException give tasks that
 * are already complete, so every call settles before the next line runs.
 */
package tasks

import app.dispatch.CallbackAdapter
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pluginutil.ValueResult
import pluginutil.VoidResult
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch

@RunWith(RobolectricTestRunner::class)
class CallbackTasksTest {
    private val done = Tasks.forResult<Any?>(42)
    private val failure = IllegalStateException("failed")
    private val failed = Tasks.forException<Any?>(failure)

    @Test
    fun onCompleteAnswersVoidOrValueResult() {
        val seen = mutableListOf<Any?>()
        val voidResult = object : VoidResult {
            override fun complete() { seen += "complete" }
            override fun error(error: Throwable?) { seen += error }
        }
        val valueResult = object : ValueResult {
            override fun success(value: Any?) { seen += value }
            override fun error(error: Throwable?) { seen += error }
        }
        for (task in listOf(done, failed)) {
            CallbackAdapter(voidResult, 16).onComplete(task)
            CallbackAdapter(valueResult, 3).onComplete(task)
        }
        // Loop order gives this list. The done task yields "complete" and then 42. The failed task
        // yields its exception once for each result.
        assertEquals(listOf("complete", 42, failure, failure), seen)
    }

    @Test
    fun thenCountsDownGivesFactoryTaskOrRunsRunnable() {
        val latch = CountDownLatch(1)
        // With a latch, then returns null and still counts down, even for a failed task.
        assertNull(CallbackAdapter(latch, 10).then(failed))
        assertEquals(0, latch.count)

        val made = Tasks.forResult<Any?>("made")
        assertSame(made, CallbackAdapter(Callable { made }, 11).then(done))

        var ran = false
        val task = CallbackAdapter(Runnable { ran = true }, 0).then(done) as Task<*>
        assertTrue(ran && task.isSuccessful && task.result == null)
    }
}
