// Stand-in for the InMobi SDK's obfuscated class com.inmobi.media.el: hands the source and the view on to the load callback it is given.
package com.inmobi.media;

import android.widget.ImageView;
import imaging.LoadCallback;

public class el {
    public static void a(hl source, ImageView view, LoadCallback callback) {
        callback.onLoaded(source, view);
    }
}
