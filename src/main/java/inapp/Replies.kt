/*
 * Passes a value straight to the callback's success method.
 */
package inapp

import plugins.ResultCallback

object Replies {
    @JvmStatic
    fun send(value: Any?, callback: ResultCallback) = callback.success(value)
}
