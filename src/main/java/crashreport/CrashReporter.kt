/*
 * Holds one process-wide reporter whose collection setting starts null and changes only through
 * setCollectionEnabled, because its setter is private.
 */
package crashreport

/** Crash reporting: keeps the collection setting last given to it. */
class CrashReporter private constructor() {
    /** The setting last given, or null when none was given. */
    var collectionSetting: Boolean? = null
        private set

    fun setCollectionEnabled(enabled: Boolean) {
        collectionSetting = enabled
    }

    companion object {
        private val instance = CrashReporter()

        @JvmStatic
        fun getInstance(): CrashReporter = instance
    }
}
