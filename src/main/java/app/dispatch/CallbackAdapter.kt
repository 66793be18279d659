/*
 * Adapts one object to many callback interfaces, routing each callback to behaviour picked by
 * caseId and applied to target. Only dispatchPositionUpdate, invoke, onComplete and then branch on
 * caseId; the reply senders, attachCompleter, create and onSuccess each cast target to one fixed
 * type. A mismatch between caseId and the runtime type of target shows up as a ClassCastException
 * when the callback fires, so whoever constructs an instance must pair them correctly. Both fields
 * are set once in a constructor and never change afterwards.
 */
package app.dispatch

import analytics.EventTiming
import analytics.MetricsListener
import androidx.concurrent.futures.CallbackToFutureAdapter
import billing.ChoiceItem
import billing.ResultInfo
import billing.ResultListListener
import captions.CaptionUtil
import channel.MessageChannel
import collections.IterableUtils
import com.applovin.shadow.okhttp3.Call
import com.applovin.shadow.okhttp3.EventListener
import com.applovin.shadow.okhttp3.internal.Util
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.inmobi.media.V1_2
import common.AudioSettings
import common.MediaDetails
import common.MetadataEntries
import common.PlaybackError
import common.PlayerListener
import completion.CompletionRelay
import extract.SeiParser
import holder.ValueHolder
import inapp.CallbackApi
import inapp.CancelReply
import inapp.ChannelReply
import inapp.ChoiceDetails
import inapp.ChoiceProduct
import inapp.FailureReply
import inapp.ProductType
import inapp.PurchasesReply
import inapp.Replies
import inapp.ReplyAdapter
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import lambdas.CaseCallback
import load.LoadData
import playback.PositionUpdateListener
import pluginutil.ValueResult
import pluginutil.VoidResult
import plugins.ResultCallback
import source.LoadEvent
import support.CallHelpers
import text.CueSet
import util.ListenerEvent
import util.ParsableBytes

import java.io.IOException
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch

import org.json.JSONObject

/**
 * Callback for several listener and task interfaces; [caseId] chooses the behaviour
 * and [target] holds the object it works on.
 */
class CallbackAdapter : ListenerEvent, Continuation<Any?, Any?>, PositionUpdateListener, OnSuccessListener<Any?>,
    OnCompleteListener<Any?>, EventListener.Factory, CallbackToFutureAdapter.Resolver<Any?>, ResultListListener {
    /**
     * Selects the branch in the methods that switch on it; a value not listed in a method's cases
     * falls to that method's else branch.
     */
    @JvmField val caseId: Int
    @JvmField val target: Any?

    constructor(controller: EventTiming?, loadEvent: LoadEvent?, loadData: LoadData?, e: IOException?, canceled: Boolean) {
        this.caseId = 8
        this.target = loadData
    }

    /**
     * The controller argument is not stored; only target and caseId are kept.
     */
    constructor(controller: EventTiming?, target: Any?, caseId: Int) {
        this.caseId = caseId
        this.target = target
    }

    // Generic constructor for most adapters
    constructor(target: Any?, caseId: Int) {
        this.caseId = caseId
        this.target = target
    }

    /**
     * Case 13 passes the buffer to consumeSei; every other caseId treats it as CC data. Both paths
     * write to the outputs of the SeiParser held in target.
     */
    override fun dispatchPositionUpdate(presentationTimeUs: Long, buffer: ParsableBytes) {
        when (this.caseId) {
            13 -> CaptionUtil.consumeSei(presentationTimeUs, buffer, (target as SeiParser).outputs)
            else -> CaptionUtil.consumeCcData(presentationTimeUs, buffer, (target as SeiParser).outputs)
        }
    }

    /**
     * Bridges a coroutine Deferred into a CallbackToFutureAdapter future by registering a
     * CompletionRelay with invokeOnCompletion, which runs once the job completes normally,
     * exceptionally or by cancellation. The returned string serves as the future's debug tag.
     */
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
        val deferred: Job = target as Deferred<*>
        deferred.invokeOnCompletion(CompletionRelay(0, completer, deferred))
        return "Deferred.asListenableFuture"
    }

    /**
     * Wraps the converted result and list in a PurchasesReply and sends it to the ResultCallback
     * in target.
     */
    override fun sendResultList(result: ResultInfo?, list: List<Any?>?) {
        Replies.send(PurchasesReply(
            com.bumptech.glide.c_2.P(result),
            com.bumptech.glide.c_2.Q(list)
        ), target as ResultCallback)
    }

    /**
     * Sends only the converted result, with no reply wrapper, to the same ResultCallback.
     */
    fun sendResult(result: ResultInfo?) {
        Replies.send(
            com.bumptech.glide.c_2.P(result),
            target as ResultCallback
        )
    }

    /**
     * Builds each call's listener by passing the stored EventListener and the new call to Util.a.
     */
    override fun create(call: Call): EventListener {
        return Util.a(target as EventListener, call)
    }

    /**
     * Sends the converted result inside a FailureReply; sendCancel below does the same with a
     * CancelReply.
     */
    fun sendFailure(result: ResultInfo) {
        val callback = target as ResultCallback
        Replies.send(
            FailureReply(com.bumptech.glide.c_2.P(result), ""),
            callback
        )
    }

    fun sendCancel(result: ResultInfo) {
        val callback = target as ResultCallback
        Replies.send(
            CancelReply(com.bumptech.glide.c_2.P(result), ""),
            callback
        )
    }

    /**
     * details must be non-null: first holds the JSON payload and second the list of ChoiceItem
     * entries. The built ChoiceDetails is sent as a one-element list over the channel of the
     * CallbackApi held in target.
     */
    fun sendPurchaseSelection(details: ValueHolder?) {
        val api = target as CallbackApi
        val json = details!!.first as JSONObject
        // optString yields an empty string for an absent key, so an empty id is mapped to null
        // instead of being forwarded.
        val originalId = json.optString("originalExternalTransactionId")
        val originalExternalTransactionId = if (originalId.isEmpty()) null else originalId
        val externalTransactionToken = json.optString("externalTransactionToken")
        val items = details.second as ArrayList<*>
        val products = ArrayList<ChoiceProduct>(IterableUtils.sizeOrDefault(items, 10))
        for (item in items) {
            val product = item as ChoiceItem
            val type: String = product.type
            // Type "inapp" maps to INAPP and "subs" to SUBS; any other string also falls back to
            // INAPP, so a type of "unknown" becomes INAPP.
            products.add(
                ChoiceProduct(
                product.id, product.offerToken,
                (if (type.equals("inapp")) ProductType.INAPP else if (type.equals("subs")) ProductType.SUBS else ProductType.INAPP)))
        }
        val choiceDetails = ChoiceDetails(originalExternalTransactionId, externalTransactionToken, products)
        val replyAdapter = ReplyAdapter(CaseCallback(24), 0)
        val channelName = CallHelpers.channelName(
            "dev.flutter.pigeon.in_app_purchase_android.InAppPurchaseCallbackApi.userSelectedalternativeBilling",
            ""
        )
        // The channel uses the messenger of the stored api and the shared CallbackApi codec; the
        // reply is handled by a ChannelReply holding the channel name.
        MessageChannel(api.messenger, channelName, CallbackApi.codec.value, null).send(
            listOf(choiceDetails),
            ChannelReply(replyAdapter, channelName, 2)
        )
    }

    /**
     * Called once per listener: cases 0 to 4 forward a player event to a PlayerListener, cases 6
     * and 7 update a MetricsListener, and every other caseId, including 5 and 8, records the
     * LoadData's dataType as the I/O error type.
     */
    override fun invoke(o: Any?) {
        when (this.caseId) {
            0 -> {
                val metadata = target as MediaDetails
                val listener = o as PlayerListener
                listener.onMediaMetadataChanged(metadata)
            }
            1 -> {
                val attributes = target as AudioSettings
                val listener = o as PlayerListener
                listener.onAudioAttributesChanged(attributes)
            }
            2 -> {
                val cueList = target as CueSet
                (o as PlayerListener).onCues(cueList)
            }
            3 -> {
                // Reads the metadata from the player at call time, not from a snapshot taken when
                // the adapter was built.
                val playerRef = target as PlayerRef
                (o as PlayerListener).onMediaMetadataChanged(playerRef.player.metadata)
            }
            4 -> {
                val entries = target as MetadataEntries
                (o as PlayerListener).onMetadata(entries)
            }
            6 -> {
                val error = target as PlaybackError
                (o as MetricsListener).pendingError = error
            }
            7 -> {
                val counters = target as DecoderStats
                val metrics = o as MetricsListener
                // Counts accumulate over calls: a DecoderStats with 2 dropped and 30 rendered
                // buffers applied to metrics at 5 and 100 leaves them at 7 and 130.
                metrics.droppedFrames += counters.droppedBuffers
                metrics.playedFrames += counters.renderedBuffers
            }
            else -> {
                val data = target as LoadData
                val metrics = o as MetricsListener
                metrics.ioErrorType = data.dataType
            }
        }
    }

    /**
     * Case 16 completes a VoidResult with no value; every other caseId passes task.result to a
     * ValueResult. On failure both paths forward task.exception.
     */
    override fun onComplete(task: Task<Any?>) {
        when (caseId) {
            16 -> {
                val result = target as VoidResult
                if (task.isSuccessful) {
                    result.complete()
                } else {
                    result.error(task.exception)
                }
            }
            else -> {
                val result = target as ValueResult
                if (task.isSuccessful) {
                    result.success(task.result)
                } else {
                    result.error(task.exception)
                }
            }
        }
    }

    /**
     * Passes the CaseCallback in target and the success value to V1_2.a.
     */
    override fun onSuccess(o: Any?) {
        V1_2.a(target as CaseCallback, o)
    }

    /**
     * Used as a Task continuation: case 10 counts down a latch and yields null, case 11 chains to
     * the Task returned by the stored Callable, and any other caseId runs the stored Runnable and
     * yields an already completed Task holding null.
     */
    override fun then(task: Task<Any?>): Any? {
        when (caseId) {
            10 -> {
                val countDownLatch = target as CountDownLatch
                countDownLatch.countDown()
                return null
            }
            11 -> {
                // The cast requires the Callable to return a Task; anything else throws inside the
                // continuation, which the Tasks API reports as a failure of the continuation's
                // task.
                return (target as Callable<*>).call() as Task<*>
            }
            else -> {
                val runnable = target as Runnable
                runnable.run()
                return Tasks.forResult<Any?>(null)
            }
        }
    }
}
