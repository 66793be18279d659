// Stand-in for OkHttp's internal Util as shaded in the AppLovin SDK: a(listener, call) gives the factory's one listener for every call.
package com.applovin.shadow.okhttp3.internal;

import com.applovin.shadow.okhttp3.Call;
import com.applovin.shadow.okhttp3.EventListener;

public class Util {
    public static EventListener a(EventListener listener, Call call) {
        return listener;
    }
}
