/*
 * Runs each call line through the activity's messenger on the media store channel inside a
 * Robolectric test, and prints how each call was answered. The media provider is registered under
 * the "media" authority before the activity is built. Write settings are then refused, so a call
 * that needs them must open the settings screen first, and the loop grants them only after that.
 */
package example

import android.app.AppOpsManager
import android.os.Looper
import android.os.Process
import android.provider.Settings
import com.rpk.video_player.MainActivity
import host.MediaProviderStandIn
import host.MediaScannerStandIn
import messaging.StandardCodec
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/**
 * Starts the program under Robolectric (the Android host here) and plays the UI side through the
 * activity's messenger: sends each method call of the file named by -Dcalls (a line each: the
 * method name, then its arguments as a JSON object) on the media store channel and prints the reply.
 * It answers a consent request as a user tapping Allow, and turns the write-settings permission on
 * once openWriteSettings has opened its screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [MediaScannerStandIn::class])
class MediaStoreExample {
    @Test
    fun run() {
        Robolectric.setupContentProvider(MediaProviderStandIn::class.java, "media")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val appOps = activity.getSystemService(AppOpsManager::class.java)!!
        appOps.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), activity.packageName, AppOpsManager.MODE_ERRORED)
        val codec = StandardCodec()
        for (line in File(System.getProperty("calls", "example/calls.txt")).readLines().map { it.trim() }.filter { it.isNotEmpty() }) {
            // The method is the text before the first space. A line with no space gets "{}", so a
            // bare "scan" sends method scan with an empty argument map.
            val arguments = codec.fromJson(JSONObject(line.substringAfter(' ', "{}")))
            var reply: Any? = "no reply"
            activity.messenger.send("com.rpk.video_player/mediastore", codec.encode(listOf(line.substringBefore(' '), arguments))) {
                reply = codec.decode(it)
            }
            // Answers are posted to the main looper, so reply is set only during this idle. If
            // nothing answers, "no reply" is printed.
            shadowOf(Looper.getMainLooper()).idle()
            if (activity.mediaStoreHandler.pendingResult != null) {
                MediaProviderStandIn.answerConsent(activity, true)
                // Idled again so that any answer posted after consent reaches reply.
                shadowOf(Looper.getMainLooper()).idle()
            }
            // The grant comes after this call's looper drain, so it takes effect for the following
            // lines.
            if (shadowOf(activity).nextStartedActivity?.action == Settings.ACTION_MANAGE_WRITE_SETTINGS) {
                appOps.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), activity.packageName, AppOpsManager.MODE_ALLOWED)
            }
            val answer = reply
            // A null reply is what the notImplemented path sends, since it replies with no bytes.
            println("$line -> " + when {
                answer == null -> "not implemented"
                answer is List<*> && answer.size == 1 -> "success ${answer[0]}"
                answer is List<*> && answer.size == 3 -> "error ${answer[0]}: ${answer[1]}"
                else -> answer
            })
        }
    }
}
