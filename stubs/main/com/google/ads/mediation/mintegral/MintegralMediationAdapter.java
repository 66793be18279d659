// Stand-in for the Mintegral mediation adapter of the Google Mobile Ads SDK: d.init keeps its arguments and tells the listener the outcome.
package com.google.ads.mediation.mintegral;

import android.content.Context;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import java.util.Map;

public class MintegralMediationAdapter {
    public static final MintegralMediationAdapter d = new MintegralMediationAdapter();
    public Map<String, Object> configs;
    public Context context;
    /** Set only by a test: init then fails with this message; null means init succeeds. */
    public String failure;

    public void init(Map<String, Object> configs, Context context, InitializationCompleteCallback listener) {
        this.configs = configs;
        this.context = context;
        if (failure == null) listener.onInitializationSucceeded();
        else listener.onInitializationFailed(failure);
    }
}
