// Stand-in for the Firebase Analytics SDK's obfuscated client behind FirebaseAnalytics.a: keeps the value it is given.
package com.google.firebase.analytics;

public class AnalyticsClient {
    public String value;

    public void zzo(String value) {
        this.value = value;
    }
}
