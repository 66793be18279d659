/*
 * Runs plugin work through DispatchRunnable and reads the outcome from a TaskCompletionSource that
 * the runnable completes. Kind 2 passes a name to analytics, kind 14 reports whether crash
 * collection is on, and kind 15 sets it from an "enabled" entry. Each test also covers a failing
 * input.
 */
package tasks

import app.dispatch.DispatchRunnable
import appcore.AppInstance
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.analytics.FirebaseAnalytics
import crashplugin.CrashlyticsPlugin
import crashreport.CrashReporter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import plugins.AnalyticsPlugin

@RunWith(RobolectricTestRunner::class)
class DispatchTasksTest {
    private val plugin = CrashlyticsPlugin()

    private fun run(first: Any?, second: Any?, third: Any?, kind: Int) = DispatchRunnable(first, second, third, kind).run()

    @Test
    fun nameReachesAnalyticsAndMissingAnalyticsFailsTask() {
        val analytics = FirebaseAnalytics()
        val done = TaskCompletionSource<Void?>()
        run(AnalyticsPlugin(analytics), "user-7", done, 2)
        assertEquals("user-7", analytics.a.value)
        assertTrue(done.task.isSuccessful)
        assertNull(done.task.result)

        val failed = TaskCompletionSource<Void?>()
        // A plugin built without analytics is expected to fail the task with
        // UninitializedPropertyAccessException. Kotlin raises this when a lateinit property is
        // read before it is set.
        run(AnalyticsPlugin(), "user-7", failed, 2)
        assertTrue(failed.task.exception is UninitializedPropertyAccessException)
    }

    @Test
    fun onlyDefaultAppGetsCollectionStateAndDeletedAppFails() {
        // Collection is switched off first, so the default app's map has a known value, false.
        CrashReporter.getInstance().setCollectionEnabled(false)
        val forDefault = TaskCompletionSource<Map<String, Any?>>()
        run(plugin, forDefault, AppInstance.getDefault(), 14)
        assertEquals(mapOf("isCrashlyticsCollectionEnabled" to false), forDefault.task.result)

        // A live app other than the default gets an empty map rather than the flag.
        val other = TaskCompletionSource<Map<String, Any?>>()
        run(plugin, other, AppInstance("secondary"), 14)
        assertEquals(emptyMap<String, Any?>(), other.task.result)

        val deleted = TaskCompletionSource<Map<String, Any?>>()
        // delete() before the run leaves the app unusable, and the task is expected to fail with
        // IllegalStateException.
        run(plugin, deleted, AppInstance("gone").apply { delete() }, 14)
        assertTrue(deleted.task.exception is IllegalStateException)
    }

    @Test
    fun enabledSetsCollectionAndMissingValueChangesNothing() {
        val done = TaskCompletionSource<Map<String, Any?>>()
        run(plugin, mapOf("enabled" to false), done, 15)
        assertEquals(mapOf("isCrashlyticsCollectionEnabled" to false), done.task.result)

        val failed = TaskCompletionSource<Map<String, Any?>>()
        // The string "true" is not a Boolean, so the task fails. The next line checks that
        // collection stays off from the previous call.
        run(plugin, mapOf("enabled" to "true"), failed, 15)
        assertFalse(failed.task.isSuccessful)
        assertFalse(CrashlyticsPlugin.isCollectionEnabled(plugin, AppInstance.getDefault()))
    }
}
