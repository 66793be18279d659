// Stand-in for the InMobi SDK's obfuscated class com.inmobi.media.V1_2: keeps its arguments and hands the value on to the callback as a success.
package com.inmobi.media

import lambdas.CaseCallback

object V1_2 {
    @JvmField var args: Array<Any?>? = null

    @JvmStatic fun a(callback: CaseCallback, value: Any?) {
        args = arrayOf(callback, value)
        callback(Result.success(value))
    }
}
