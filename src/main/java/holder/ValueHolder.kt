/*
 * Holds three values and an id, and implements the ad SDK's init callback by forwarding both
 * outcomes to third. third must be an InitializationCompleteCallback, or the cast throws; first,
 * second and caseId are not read here.
 */
package holder

import com.google.android.gms.ads.mediation.InitializationCompleteCallback

/**
 * Holds up to three values for the callback of [caseId]. As case 11 it is an ad network's init listener:
 * the outcome goes to the [InitializationCompleteCallback] held in [third].
 */
class ValueHolder(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val caseId: Int
) : InitializationCompleteCallback {
    override fun onInitializationSucceeded() = (third as InitializationCompleteCallback).onInitializationSucceeded()

    override fun onInitializationFailed(message: String) =
        (third as InitializationCompleteCallback).onInitializationFailed(message)
}
