/*
 * Running casts arg to a ReleaseListener and calls onReleased; a null arg does nothing, and
 * caseKind is never read.
 */
package app.dispatch

import util.ReleaseListener

/** Runs a call on one argument; case 4 tells a [ReleaseListener] that its track was released. */
class SingleArgRunnable(@JvmField val arg: Any?, @JvmField val caseKind: Int) : Runnable {
    override fun run() {
        (arg as ReleaseListener?)?.onReleased()
    }
}
