/*
 * Reports whether crash collection is on by reading the shared reporter's setting; the plugin and
 * app arguments are not read.
 */
package crashplugin

import appcore.AppInstance
import crashreport.CrashReporter

class CrashlyticsPlugin {
    companion object {
        /** The setting last given to [CrashReporter], else collection is on by default. */
        @JvmStatic
        fun isCollectionEnabled(plugin: CrashlyticsPlugin, app: AppInstance): Boolean =
            CrashReporter.getInstance().collectionSetting ?: true
    }
}
