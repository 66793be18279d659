// Stand-in for the InMobi SDK's com.inmobi.media.core.config.models.AdConfig: only its web asset cache config type, passed through unread.
package com.inmobi.media.core.config.models;

public class AdConfig {
    public static class WebAssetCacheConfig {}
}
