// Stand-in for OkHttp's EventListener as shaded in the AppLovin SDK: a listener and the factory that gives one for a call.
package com.applovin.shadow.okhttp3;

/**
 * Unlike OkHttp's abstract EventListener, this has none of the call-event methods such as
 * callStart; only Factory matches.
 */
public class EventListener {
    public interface Factory {
        EventListener create(Call call);
    }
}
