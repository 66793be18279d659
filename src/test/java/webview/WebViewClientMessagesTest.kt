/*
 * Checks that a WebViewClientProxy sends its callbacks over the messenger only while the
 * InstanceManager holds it. Each listened channel decodes the message with the registrar's codec
 * and answers with a one-element null list. Kinds 19 and 20 of DispatchRunnable send
 * onReceivedClientCertRequest and requestLoading with the proxy, the web view and null.
 */
package webview

import android.webkit.WebView
import app.dispatch.DispatchRunnable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WebViewClientMessagesTest {
    private val base = "dev.flutter.pigeon.webview_flutter_android.WebViewClient."
    private val messenger = engine.Messenger()
    private val instanceManager = InstanceManager()
    private val registrar = ApiRegistrar(messenger, instanceManager)
    private val proxy = WebViewClientProxy(WebViewClientApi(registrar))
    private val view = WebView(RuntimeEnvironment.getApplication())
    private val received = mutableListOf<Pair<String, Any?>>()
    private val raw = mutableListOf<String>()

    private fun listen(name: String) = messenger.setMessageHandler(base + name) { bytes, reply ->
        raw += String(bytes!!)
        received += name to registrar.getCodec().decode(bytes)
        reply.reply(registrar.getCodec().encode(listOf(null)))
    }

    @Test
    fun heldProxySendsEachCallOnItsChannel() {
        listen("onReceivedClientCertRequest")
        listen("requestLoading")
        // The proxy, added first, is expected as instance 0 and the view as instance 1, as the raw
        // JSON of the first message shows.
        instanceManager.addInstance(proxy)
        DispatchRunnable(proxy, view, null, 19).run()
        DispatchRunnable(proxy, view, null, 20).run()
        val args = listOf(proxy, view, null)
        assertEquals(listOf("onReceivedClientCertRequest" to args, "requestLoading" to args), received)
        assertEquals("[[{\"\$instance\":0},{\"\$instance\":1},null]]", raw[0])
    }

    @Test
    fun proxyNotHeldSendsNothing() {
        listen("onReceivedClientCertRequest")
        listen("requestLoading")
        // Without addInstance, no message is expected on either channel.
        DispatchRunnable(proxy, view, null, 19).run()
        DispatchRunnable(proxy, view, null, 20).run()
        assertEquals(emptyList<Any>(), received)
    }
}
