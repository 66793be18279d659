/*
 * Robolectric tests that drive DispatchRunnable and CallbackAdapter with ad SDK classes and check
 * that each case number passes its arguments to the expected receiver. They cover mediation
 * adapter initialization outcomes, an event-listener factory and per-case argument passing.
 * Results are read back from recorded argument arrays or from test-local lambdas. The argument
 * order in each check call must match what that case expects, because every element is compared.
 */
package ads

import adsupport.AdPayload
import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import app.dispatch.CallbackAdapter
import app.dispatch.DispatchRunnable
import callback.Action
import callback.ResultListener
import com.applovin.impl.a1_2
import com.applovin.impl.g1_2
import com.applovin.impl.h1_2
import com.applovin.impl.w0_2
import com.applovin.shadow.okhttp3.Call
import com.applovin.shadow.okhttp3.EventListener
import com.google.ads.mediation.mintegral.MintegralMediationAdapter
import com.google.android.gms.ads.mediation.InitializationCompleteCallback
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.media.Ej
import com.inmobi.media.Jq
import com.inmobi.media.Oj
import com.inmobi.media.Pm
import com.inmobi.media.V1_2
import com.inmobi.media.Z3
import com.inmobi.media.hl
import com.inmobi.media.i1_2
import com.inmobi.media.ib_2
import com.inmobi.media.n1_2
import com.inmobi.media.qq
import com.inmobi.media.ub_2
import com.inmobi.media.core.config.models.AdConfig
import com.inmobi.unifiedId.InMobiUnifiedIdInterface
import com.mbridge.msdk.config.dynamic.binddata.wrapper.b_2
import imaging.LoadCallback
import lambdas.CaseCallback
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import com.applovin.impl.adview.a_2 as AdView
import com.mbridge.msdk.config.dynamic.binddata.wrapper.a_2 as BindData

/**
 * Robolectric supplies the Android classes, such as ImageView, FrameLayout and Activity, that the
 * dispatched arguments need.
 */
@RunWith(RobolectricTestRunner::class)
class AdSdkTest {
    /**
     * The application context, passed straight into several dispatches and later compared by
     * identity.
     */
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun mintegralInitOutcomeReachesTheCallback() {
        // Outcomes collect in call order, so the list comparison also checks their sequence.
        val outcomes = mutableListOf<String>()
        val callback = object : InitializationCompleteCallback {
            override fun onInitializationSucceeded() { outcomes += "succeeded" }
            override fun onInitializationFailed(message: String) { outcomes += message }
        }
        val configs = mapOf<String?, Any?>("appId" to "1")
        // Setting failure before the first dispatch and clearing it before the second should yield
        // that message first and then success.
        MintegralMediationAdapter.d.failure = "no network"
        DispatchRunnable(MintegralMediationAdapter(), configs, context, callback).run()
        MintegralMediationAdapter.d.failure = null
        DispatchRunnable(MintegralMediationAdapter(), configs, context, callback).run()
        assertEquals(listOf("no network", "succeeded"), outcomes)
        // assertSame requires the very map and context objects that were dispatched, not copies.
        assertSame(configs, MintegralMediationAdapter.d.configs)
        assertSame(context, MintegralMediationAdapter.d.context)
    }

    @Test
    fun eventListenerFactoryGivesItsListenerForEveryCall() {
        val listener = EventListener()
        // The factory is expected to return the same listener for every Call, whatever that Call
        // is.
        val factory = CallbackAdapter(listener, 0)
        assertSame(listener, factory.create(Call()))
        assertSame(listener, factory.create(Call()))
    }

    @Test
    fun eachAdBranchHandsItsArgumentsOn() {
        // Cases 6, 7 and 10 share this variable and each overwrites it; a callback left uncalled
        // would leave an earlier case's array, which fails the comparison.
        var handed: Array<Any?>? = null
        val ids = JSONObject().put("id", "x")
        val error = Error("none")
        val source = hl()
        val image = ImageView(context)
        val loader = n1_2()
        val action = Action()
        // Dispatches the three values under kind, then compares the recorded arguments with
        // expected, which defaults to all three; the message names the failing case.
        fun check(kind: Int, a: Any?, b: Any?, c: Any?, seen: () -> Array<Any?>?, expected: List<Any?> = listOf(a, b, c)) {
            DispatchRunnable(a, b, c, kind).run()
            assertEquals("case $kind", expected, seen()?.toList())
        }
        check(3, Pm(), Oj(), mapOf("k" to 1), { Pm.args })
        check(4, n1_2(), Pm(), InMobiAdRequestStatus(), { Pm.args })
        check(5, Z3(), FrameLayout(context), Jq(), { Z3.args })
        // Here the first argument's callback is expected to receive the other two.
        check(6, InMobiUnifiedIdInterface { i, e -> handed = arrayOf(i, e) }, ids, error, { handed }, listOf(ids, error))
        // In cases 7 and 10 the last argument is the callback, and it is expected to receive the
        // first two.
        check(7, source, image, LoadCallback { s, v -> handed = arrayOf(s, v) }, { handed }, listOf(source, image))
        check(8, ib_2(), i1_2(), context, { ib_2.args })
        check(9, ib_2(), Ej(), context, { ib_2.args })
        check(10, loader, action, ResultListener { s, a -> handed = arrayOf(s, a) }, { handed }, listOf(loader, action))
        check(11, n1_2(), Ej(), "placement", { n1_2.args })
        check(12, AdConfig.WebAssetCacheConfig(), qq(), context, { qq.args })
        check(13, Ej(), ub_2(), "value", { ub_2.args })
        // Case 23 passes a plain string and an Int; BindData is the aliased class whose recorded
        // arguments are read.
        check(23, b_2(), "key", 7, { BindData.args })
        check(27, a1_2(), w0_2(), Activity(), { a1_2.args })
        check(28, AdView(), "first", "second", { AdView.args })
        check(99, g1_2(), h1_2(), AdPayload(), { g1_2.args })
        // With case 0, onSuccess is expected to record the adapter's callback followed by the
        // value.
        val callback = CaseCallback(0)
        CallbackAdapter(callback, 0).onSuccess("value")
        assertEquals(listOf(callback, "value"), V1_2.args?.toList())
    }
}
