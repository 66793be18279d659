/*
 * Runs one deferred operation chosen by caseKind, using up to three untyped arguments stored at
 * construction. run() casts the arguments to whatever types its branch expects, so the creator
 * must pair caseKind with matching argument types; a mismatch throws ClassCastException only when
 * the runnable executes. Several branches report back through TaskCompletionSource or
 * SettableResult objects handed in as arguments, and case 21 creates a new case-22 instance to
 * settle a result after a shutdown finishes. The fields are fixed at construction, so an instance
 * repeats the same operation with the same inputs every time it runs.
 */
package app.dispatch

import android.app.Activity
import android.content.Context
import android.media.AudioTrack
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.webkit.ClientCertRequest
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.ImageView

import androidx.fragment.app.B0_2
import androidx.fragment.app.d_2
import androidx.fragment.app.n_2

import adsupport.AdPayload
import analytics.PeriodQueueTracker
import appcore.AppInstance
import callback.Action
import callback.ResultListener
import channel.MessageChannel
import com.applovin.impl.a1_2
import com.applovin.impl.g1_2
import com.applovin.impl.h1_2
import com.applovin.impl.w0_2
import com.google.ads.mediation.mintegral.MintegralMediationAdapter
import com.google.android.gms.ads.mediation.InitializationCompleteCallback
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.common.collect.ImmutableList
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.media.Ej
import com.inmobi.media.Jq
import com.inmobi.media.Oj
import com.inmobi.media.Pm
import com.inmobi.media.Z3
import com.inmobi.media.an
import com.inmobi.media.core.config.models.AdConfig
import com.inmobi.media.el
import com.inmobi.media.hl
import com.inmobi.media.i1_2
import com.inmobi.media.ib_2
import com.inmobi.media.n1_2
import com.inmobi.media.qq
import com.inmobi.media.ub_2
import com.inmobi.unifiedId.InMobiUnifiedIdInterface
import crashplugin.CrashlyticsPlugin
import crashreport.CrashReporter
import emoji.LoaderCallback
import emojiconfig.DefaultConfigFactory
import engine.ServiceEngine
import fontload.FontMetadataLoader
import fontload.LoadCallbackAdapter
import futures.SettableResult
import holder.ValueHolder
import imaging.LoadCallback
import lambdas.CaseCallback
import plugins.AnalyticsPlugin
import rtsp.DataChannel
import rtsp.MessageSender
import rtsp.TransportCallback
import sink.TrackSink
import source.PeriodKey
import startup.BackgroundLoader
import support.CallHelpers
import util.ReleaseListener
import webview.ReplyHandler
import webview.WebViewClientProxy

import java.util.concurrent.ThreadPoolExecutor

import org.json.JSONObject

/**
 * Runnable that performs one of several deferred calls, chosen by [caseKind],
 * on the three stored arguments.
 */
class DispatchRunnable : Runnable {
    /**
     * A null argument is accepted only where its branch casts to a nullable type or passes the
     * value on uncast; elsewhere the cast throws.
     */
    @JvmField val firstArg: Any?
    @JvmField val secondArg: Any?
    @JvmField val thirdArg: Any?
    @JvmField val caseKind: Int

    // Constructor for most callbacks/dispatchers
    constructor(
        first: Any?,
        second: Any?,
        third: Any?,
        caseKind: Int
    ) {
        // Arguments are stored in the given order; run() reads each slot according to caseKind.
        this.caseKind = caseKind
        this.firstArg = first
        this.secondArg = second
        this.thirdArg = third
    }

    // Constructor for MintegralMediationAdapter
    constructor(
        adapter: MintegralMediationAdapter?,
        configs: Map<String?, Any?>?,
        context: Context?,
        callback: InitializationCompleteCallback?
    ) {
        // Always fixes caseKind at 18; the adapter parameter is not stored, and configs, context
        // and callback fill the three slots in that order.
        this.caseKind = 18
        this.firstArg = configs
        this.secondArg = context
        this.thirdArg = callback
    }

    override fun run() {
        when (caseKind) {
            0 -> {
                // Publishes a rebuilt period queue to the analytics tracker: the builder is built
                // once and copied into the tracker, then timelines are refreshed from the player's
                // current timeline. The collector's player must be non-null or the !! throws.
                val periodQueue = firstArg as PeriodQueue
                val queueBuilder = secondArg as ImmutableList.Builder<*>
                val readingPeriod = thirdArg as PeriodKey?
                val analyticsCollector = periodQueue.analyticsCollector
                val periods = queueBuilder.build()
                val tracker = analyticsCollector.queueTracker
                val player = analyticsCollector.player!!
                tracker.periodQueue = ImmutableList.copyOf(periods)
                // An empty list leaves the playing and reading periods as they were, and
                // readingPeriod may then be null; a non-empty list requires readingPeriod to be
                // non-null.
                if (!periods.isEmpty()) {
                    tracker.playingPeriod = periods[0] as PeriodKey
                    tracker.readingPeriod = readingPeriod!!
                }
                // Resolves currentPlayerPeriod only while it is still unset, so a period already
                // found survives a queue update.
                if (tracker.currentPlayerPeriod == null) {
                    tracker.currentPlayerPeriod = PeriodQueueTracker.findCurrentPlayerPeriod(
                        player,
                        (tracker.periodQueue as ImmutableList<*>),
                        tracker.playingPeriod,
                        tracker.period
                    )
                }
                tracker.updateTimelines(player.currentTimeline())
                return
            }

            1 -> {
                val audioTrack = firstArg as AudioTrack
                val handler = secondArg as Handler
                val listener = thirdArg as ReleaseListener?
                try {
                    audioTrack.flush()
                    audioTrack.release()
                } finally {
                    // The listener is notified through a SingleArgRunnable with case 4 posted to
                    // the handler, and only while the handler's looper thread is still alive.
                    if (handler.looper.thread.isAlive) {
                        handler.post(SingleArgRunnable(listener, 4))
                    }
                    // The pending count is shared by all releases under releaseLock; the release
                    // that brings it to zero shuts down and clears the shared executor. With two
                    // releases pending, the first leaves 1 and only the second shuts it down, so
                    // the executor must still be set at that point.
                    synchronized(TrackSink.releaseLock) {
                        if (--TrackSink.pendingReleaseCount == 0) {
                            TrackSink.releaseExecutor!!.shutdown()
                            TrackSink.releaseExecutor = null
                        }
                    }
                }
                return
            }

            2 -> {
                val task = thirdArg as TaskCompletionSource<Void?>
                val name = secondArg as String
                val plugin = firstArg as AnalyticsPlugin
                // A missing analytics instance is raised as the same exception a lateinit read
                // would throw, and the catch turns it, or any failure from zzo, into a failed task
                // instead of letting it escape run().
                try {
                    val analytics = plugin.analytics
                    if (analytics == null) {
                        throw UninitializedPropertyAccessException("lateinit property analytics has not been initialized")
                    }
                    analytics.a.zzo(name)
                    task.setResult(null)
                } catch (e: Exception) {
                    task.setException(e)
                }
                return
            }

            // Cases 3 to 13 only forward the three arguments, cast in place, to a static helper;
            // the order passed follows each helper's parameter list, not the slot names.
            3 -> {
                Pm.a(firstArg as Pm, secondArg as Oj, thirdArg as Map<*, *>)
                return
            }

            4 -> {
                Pm.a(firstArg as n1_2, secondArg as Pm, thirdArg as InMobiAdRequestStatus)
                return
            }

            5 -> {
                Z3.a(
                    firstArg as Z3,
                    secondArg as ViewGroup,
                    thirdArg as Jq
                )
                return
            }

            6 -> {
                an.b(firstArg as InMobiUnifiedIdInterface?, secondArg as JSONObject?, thirdArg as Error?)
                return
            }

            7 -> {
                el.a(firstArg as hl, secondArg as ImageView, thirdArg as LoadCallback)
                return
            }

            8 -> {
                ib_2.a(firstArg as ib_2, secondArg as i1_2?, thirdArg as Context?)
                return
            }

            9 -> {
                ib_2.a(firstArg as ib_2, secondArg as Ej, thirdArg as Context?)
                return
            }

            10 -> {
                n1_2.a(
                    firstArg as n1_2,
                    secondArg as Action,
                    thirdArg as ResultListener
                )
                return
            }

            11 -> {
                n1_2.a(firstArg as n1_2, secondArg as Ej, thirdArg as String)
                return
            }

            12 -> {
                qq.a(
                    firstArg as AdConfig.WebAssetCacheConfig,
                    secondArg as qq,
                    thirdArg as Context
                )
                return
            }

            13 -> {
                ub_2.a(firstArg as Ej, secondArg as ub_2, thirdArg as String?)
                return
            }

            14 -> {
                val completionSource = secondArg as TaskCompletionSource<Map<String, Any?>>
                val app = thirdArg as AppInstance
                // Answers with a map holding the collection-enabled flag only for the app named
                // "[DEFAULT]"; for any other app the task gets an empty map. Anything thrown by
                // checkNotDeleted or the flag lookup fails the task through the catch.
                try {
                    val map: MutableMap<String, Any?> = HashMap(0)
                    app.checkNotDeleted()
                    if (app.name == "[DEFAULT]") {
                        map["isCrashlyticsCollectionEnabled"] = CrashlyticsPlugin.isCollectionEnabled(
                            firstArg as CrashlyticsPlugin, AppInstance.getDefault()
                        )
                    }
                    completionSource.setResult(map)
                } catch (e: Exception) {
                    completionSource.setException(e)
                }
                return
            }

            15 -> {
                val completionSource = thirdArg as TaskCompletionSource<Map<String, Any?>>
                val map = secondArg as Map<String?, Any?>
                val plugin = firstArg as CrashlyticsPlugin
                try {
                    // The "enabled" entry must be a Boolean; a missing or non-Boolean entry makes
                    // the cast throw, which the catch turns into a failed task. The reply reads
                    // the flag back after setting it.
                    val isEnabled = map["enabled"]
                    CrashReporter.getInstance().setCollectionEnabled(isEnabled as Boolean)
                    val reply: MutableMap<String, Any?> = HashMap(0)
                    reply["isCrashlyticsCollectionEnabled"] = CrashlyticsPlugin.isCollectionEnabled(
                        plugin, AppInstance.getDefault()
                    )
                    completionSource.setResult(reply)
                } catch (e: Exception) {
                    completionSource.setException(e)
                }
                return
            }

            16 -> {
                val callback = firstArg as TransportCallback
                val transport = secondArg as String
                val dataChannel = thirdArg as DataChannel
                // Records the chosen transport on the load info. When the data channel has a
                // binary listener, it is registered under the channel's local port and the period
                // is marked as using TCP; track setup is attempted in either case.
                val info = callback.loadable.loadInfo
                val period = info.period
                info.transport = transport
                dataChannel.getBinaryDataListener()?.let { listener ->
                    period.client.messageChannel.dataListeners.put(dataChannel.getLocalPort(), listener)
                    period.usingTcp = true
                }
                period.maybeSetupTracks()
                return
            }

            17 -> {
                val sender = firstArg as MessageSender
                val bytes = secondArg as ByteArray
                try {
                    // The bytes go to the sender's output stream in one write call, with no flush
                    // here.
                    sender.outputStream.write(bytes)
                    return
                } catch (ignored: Exception) {
                    // write failures are ignored
                }
                return
            }

            18 -> {
                val context = secondArg as Context
                // Starts initialisation with the stored configs and context; the completion
                // callback is wrapped in a ValueHolder with case 11, the context and a false flag.
                MintegralMediationAdapter.d.init(
                    firstArg as Map<String, Any>,
                    context,
                    ValueHolder(
                        context, false,
                        thirdArg as InitializationCompleteCallback,
                        11
                    )
                )
                return
            }

            19 -> {
                val client = firstArg as WebViewClientProxy
                val view = secondArg as WebView?
                val request = thirdArg as ClientCertRequest?
                val callback = CaseCallback(29)
                val registrar = client.api.registrar
                // Sends the client, view and request over the message channel only while the
                // client is still registered in the instance manager; otherwise an error value is
                // built and run() returns without sending. Replies go to a ReplyHandler with case
                // 20 wrapping a CaseCallback with case 29.
                if (!registrar.instanceManager.containsInstance(client)) {
                    CallHelpers.buildError("missing-instance-error", "Callback to `WebViewClient.onReceivedClientCertRequest` failed because native instance was not in the instance manager.", "")
                    return
                }
                MessageChannel(
                    registrar.messenger,
                    "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedClientCertRequest",
                    registrar.getCodec(),
                    null
                ).send(
                    listOf(client, view, request),
                    ReplyHandler(callback, 20)
                )
                return
            }

            20 -> {
                val client = firstArg as WebViewClientProxy
                val view = secondArg as WebView?
                val request = thirdArg as WebResourceRequest?
                val callback = CaseCallback(29)
                val registrar = client.api.registrar
                // Same flow as case 19, for the request-loading callback, with a ReplyHandler of
                // case 21.
                if (!registrar.instanceManager.containsInstance(client)) {
                    CallHelpers.buildError("missing-instance-error", "Callback to `WebViewClient.requestLoading` failed because native instance was not in the instance manager.", "")
                    return
                }
                MessageChannel(registrar.messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.requestLoading", registrar.getCodec(), null).send(
                    listOf(client, view, request),
                    ReplyHandler(callback, 21)
                )
                return
            }
            21 -> {
                val engine = firstArg as ServiceEngine
                val firstResult = secondArg as SettableResult
                val secondResult = thirdArg as SettableResult
                // Marks the engine as not running before shutting down its worker, then hands a
                // case-22 runnable to the shutdown result's onDone so secondResult is settled from
                // both results.
                engine.running = false
                val shutdownResult = engine.worker.shutdown()
                shutdownResult.onDone(DispatchRunnable(firstResult, shutdownResult, secondResult, 22))
                return
            }

            22 -> {
                val firstResult = firstArg as SettableResult
                val shutdownResult = secondArg as SettableResult
                val secondResult = thirdArg as SettableResult
                // secondResult completes only when firstResult and the shutdown both succeeded; if
                // shutdown failed while firstResult succeeded, secondResult fails with a null
                // cause.
                if (firstResult.succeeded() && shutdownResult.succeeded()) {
                    secondResult.complete()
                } else {
                    secondResult.fail(null)
                }
                return
            }

            23 -> {
                com.mbridge.msdk.config.dynamic.binddata.wrapper.a_2.c(
                    firstArg as com.mbridge.msdk.config.dynamic.binddata.wrapper.b_2,
                    secondArg as String,
                    thirdArg
                )
                return
            }

            24 -> {
                val viewGroup = firstArg as ViewGroup
                val view = secondArg as View
                val effect = thirdArg as d_2
                // endViewTransition lets the container detach a view it was keeping for a removal
                // animation; only after that is effect.c.a.c called with the effect.
                viewGroup.endViewTransition(view)
                effect.c.a.c(effect)
                return
            }

            25 -> {
                val firstTransitionInfo = (firstArg as B0_2).c
                val secondTransitionInfo = (secondArg as B0_2).c
                val isPop = (thirdArg as n_2).o
                // On a pop the second operation's info gives the callback, otherwise the first's; it
                // is told that the transition of the effect's shared elements has ended.
                val callback = if (isPop) {
                    secondTransitionInfo.getEnterTransitionCallback()
                } else {
                    firstTransitionInfo.getEnterTransitionCallback()
                }
                // thirdArg is smart-cast to n_2 by the earlier cast; keys and values are copied
                // from the same map into new lists, and a null callback skips the call.
                val sharedElements = thirdArg.sharedElements
                callback?.onSharedElementEnd(ArrayList(sharedElements.keys), ArrayList(sharedElements.values), null)
                return
            }

            26 -> {
                val loader = firstArg as BackgroundLoader
                val callback = secondArg as LoaderCallback
                val executor = thirdArg as ThreadPoolExecutor
                try {
                    // Builds the font config on this background thread and hands the pool to its
                    // metadata loader under the loader's lock before loading. Any failure,
                    // including a missing provider, is reported through onFailed and the executor
                    // is shut down.
                    val config = DefaultConfigFactory.create(loader.context)
                    if (config == null) {
                        throw RuntimeException("EmojiCompat font provider not available on this device.")
                    }
                    // The cast requires the config's loader to be a FontMetadataLoader; otherwise
                    // the ClassCastException lands in the catch like any other failure.
                    val fontLoader = config.metadataLoader as FontMetadataLoader
                    synchronized(fontLoader.lock) {
                        fontLoader.executor = executor
                    }
                    config.metadataLoader.load(LoadCallbackAdapter(callback, executor))
                } catch (e: Throwable) {
                    callback.onFailed(e)
                    executor.shutdown()
                }
                return
            }

            27 -> {
                a1_2.b(firstArg as a1_2, secondArg as w0_2?, thirdArg as Activity?)
                return
            }

            28 -> {
                com.applovin.impl.adview.a_2.n(
                    firstArg as com.applovin.impl.adview.a_2,
                    secondArg as String,
                    thirdArg as String
                )
                return
            }

            else -> {
                // Every caseKind not listed above, including values above 28 or below 0, forwards
                // its arguments to g1_2.b.
                g1_2.b(
                    firstArg as g1_2,
                    secondArg as h1_2,
                    thirdArg as AdPayload?
                )
                return
            }
        }
    }
}
