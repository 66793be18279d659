// Stand-in for the InMobi SDK's obfuscated class com.inmobi.media.an: hands the ids and the error on to the listener it is given.
package com.inmobi.media;

import com.inmobi.unifiedId.InMobiUnifiedIdInterface;
import org.json.JSONObject;

public class an {
    public static void b(InMobiUnifiedIdInterface listener, JSONObject ids, Error error) {
        if (listener != null) listener.onComplete(ids, error);
    }
}
