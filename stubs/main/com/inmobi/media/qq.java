// Stand-in for the InMobi SDK's obfuscated class com.inmobi.media.qq: keeps the arguments it is given.
package com.inmobi.media;

import android.content.Context;
import com.inmobi.media.core.config.models.AdConfig;

public class qq {
    public static Object[] args;

    public static void a(AdConfig.WebAssetCacheConfig config, qq cache, Context context) {
        args = new Object[] {config, cache, context};
    }
}
