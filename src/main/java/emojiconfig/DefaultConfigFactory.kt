/*
 * Finds the content providers that answer the emoji font load intent and keeps the first one whose
 * app carries the system flag. It wraps that provider's authority in a FontMetadataLoader. With no
 * such provider it returns null, and the choice follows the order of the package manager's
 * results.
 */
package emojiconfig

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import fontload.FontMetadataLoader
import fontload.MetadataLoader

/** Builds the emoji config from the system app's emoji font provider, if the device has one. */
object DefaultConfigFactory {
    class Config(@JvmField val metadataLoader: MetadataLoader)

    @JvmStatic
    fun create(context: Context): Config? {
        val provider = context.packageManager
            .queryIntentContentProviders(Intent("androidx.content.action.LOAD_EMOJI_FONT"), 0)
            .mapNotNull { it.providerInfo }
            .firstOrNull { it.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM != 0 } ?: return null
        return Config(FontMetadataLoader(context, provider.authority))
    }
}
