/*
 * Keeps a per-instance deleted flag. After delete, checkNotDeleted throws IllegalStateException
 * naming the app. getDefault always returns the same shared instance.
 */
package appcore

/** An app by name; the one named "[DEFAULT]" is [getDefault]. A deleted app fails [checkNotDeleted]. */
class AppInstance(val name: String) {
    private var deleted = false

    fun delete() {
        deleted = true
    }

    fun checkNotDeleted() = check(!deleted) { "App $name was deleted" }

    companion object {
        private val default = AppInstance("[DEFAULT]")

        @JvmStatic
        fun getDefault(): AppInstance = default
    }
}
