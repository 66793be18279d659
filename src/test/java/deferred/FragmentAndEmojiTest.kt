/*
 * Robolectric tests for three dispatch cases: reporting an effect once a view transition ends
 * (24), routing a shared-element end to one of two fragments (25), and loading the emoji font on a
 * given executor (26). The font load is tried both with and without a provider. FontProvider
 * serves FONT from a temporary file, and Recorder captures the loader callback's result and the
 * thread it ran on. The provider must be registered and resolvable before the load runs.
 */
package deferred

import android.app.SharedElementCallback
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.ProviderInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.B0_2
import androidx.fragment.app.d_2
import androidx.fragment.app.n_2
import app.dispatch.DispatchRunnable
import emoji.LoaderCallback
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import startup.BackgroundLoader
import java.io.File
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class FragmentAndEmojiTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Only openFile does work, copying FONT into a fresh temporary file and opening it read-only;
     * every other operation returns null or zero.
     */
    class FontProvider : ContentProvider() {
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
            val file = File.createTempFile("emoji", ".ttf").apply { writeBytes(FONT) }
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
        }
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = null
        override fun getType(uri: Uri) = null
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    /**
     * Fields are volatile because the callback can run on the executor thread while the test
     * thread reads them.
     */
    class Recorder : LoaderCallback {
        @Volatile var font: ByteArray? = null
        @Volatile var thread: String? = null
        @Volatile var failure: Throwable? = null
        override fun onLoaded(font: ByteArray) { this.font = font; thread = Thread.currentThread().name }
        override fun onFailed(cause: Throwable?) { failure = cause }
    }

    /**
     * A single thread named font-executor, which the success test expects the callback to run on,
     * fed by an unbounded queue so nothing is rejected before shutdown.
     */
    private fun executor() = ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, LinkedBlockingQueue()) { Thread(it, "font-executor") }

    @Test
    fun effectIsReportedAfterTheViewTransitionEnds() {
        val group = FrameLayout(context)
        val view = View(context)
        group.addView(view)
        // startViewTransition keeps the removed view attached to group until the transition ends,
        // so removeView alone does not clear its parent.
        group.startViewTransition(view)
        group.removeView(view)
        // Starts at group, so a null later shows the override ran after the view lost its parent.
        var parentWhenReported: Any? = group
        val operation = object : n_2() {
            override fun c(effect: d_2) { parentWhenReported = view.parent; super.c(effect) }
        }
        val effect = d_2(B0_2(operation, n_2()))
        DispatchRunnable(group, view, effect, 24).run()
        assertNull(parentWhenReported)
        // The effect is expected to be reported exactly once.
        assertEquals(listOf(effect), operation.reported)
    }

    @Test
    fun sharedElementEndReachesTheSecondsCallbackOnPopElseTheFirsts() {
        // Each pass builds fresh fragments and a fresh list, so the two directions cannot mix.
        for (pop in listOf(true, false)) {
            val ended = ArrayList<String>()
            fun fragment(name: String) = n_2().apply {
                enterTransitionCallback = object : SharedElementCallback() {
                    override fun onSharedElementEnd(names: MutableList<String>, views: MutableList<View>, snapshots: MutableList<View>?) {
                        // Records, for example, "first [hero] 1": the fragment name, the shared
                        // names and how many views there are.
                        ended.add("$name $names ${views.size}")
                    }
                }
            }
            val effect = n_2().apply { o = pop; sharedElements["hero"] = View(context) }
            DispatchRunnable(B0_2(n_2(), fragment("first")), B0_2(n_2(), fragment("second")), effect, 25).run()
            // A pop must reach the second fragment's callback, otherwise the first's, with exactly
            // one call.
            assertEquals(listOf(if (pop) "second [hero] 1" else "first [hero] 1"), ended)
        }
    }

    @Test
    fun emojiLoadWithoutProviderFailsAndShutsTheExecutorDown() {
        // With no provider resolvable, the callback is expected to receive a RuntimeException and
        // the executor to be shut down.
        val callback = Recorder()
        val executor = executor()
        DispatchRunnable(BackgroundLoader(context), callback, executor, 26).run()
        assertTrue(callback.failure is RuntimeException)
        assertTrue(executor.isShutdown)
    }

    @Test
    fun emojiLoadReadsTheProvidersFontOnTheGivenExecutor() {
        // Registers FontProvider under the fonts.emoji authority, which the resolve entry below
        // points at.
        Robolectric.setupContentProvider(FontProvider::class.java, "fonts.emoji")
        val provider = ProviderInfo().apply {
            authority = "fonts.emoji"
            applicationInfo = ApplicationInfo().apply { flags = ApplicationInfo.FLAG_SYSTEM }
        }
        // Resolving the emoji-font intent action yields this provider, flagged as belonging to a
        // system app.
        shadowOf(context.packageManager).addResolveInfoForIntent(
            Intent("androidx.content.action.LOAD_EMOJI_FONT"), ResolveInfo().apply { providerInfo = provider })
        val callback = Recorder()
        val executor = executor()
        DispatchRunnable(BackgroundLoader(context), callback, executor, 26).run()
        // The loader must shut the executor down after loading, or this wait times out and the
        // test fails.
        assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS))
        assertArrayEquals(FONT, callback.font)
        // Shows the callback ran on the given executor, not on the test thread.
        assertEquals("font-executor", callback.thread)
    }

    companion object {
        /**
         * The bytes the provider serves, which the loader must hand back unchanged.
         */
        val FONT = byteArrayOf(0, 1, 0, 0, 42)
    }
}
