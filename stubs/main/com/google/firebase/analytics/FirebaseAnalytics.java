// Stand-in for the Firebase Analytics SDK's analytics object: holds the client that keeps what it is given.
package com.google.firebase.analytics;

public class FirebaseAnalytics {
    public final AnalyticsClient a = new AnalyticsClient();
}
