// Stand-in for the Google Mobile Ads SDK's InitializationCompleteCallback: told whether an ad network's init succeeded.
package com.google.android.gms.ads.mediation;

public interface InitializationCompleteCallback {
    void onInitializationSucceeded();

    void onInitializationFailed(String message);
}
