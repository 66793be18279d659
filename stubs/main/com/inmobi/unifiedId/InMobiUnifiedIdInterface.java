// Stand-in for the InMobi SDK's com.inmobi.unifiedId.InMobiUnifiedIdInterface: the listener that gets the unified ids or an error.
package com.inmobi.unifiedId;

import org.json.JSONObject;

public interface InMobiUnifiedIdInterface {
    void onComplete(JSONObject ids, Error error);
}
