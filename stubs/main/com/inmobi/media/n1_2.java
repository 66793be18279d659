// Stand-in for the InMobi SDK's obfuscated class com.inmobi.media.n1_2: hands itself and the action on to the listener it is given, else keeps its arguments.
package com.inmobi.media;

import callback.Action;
import callback.ResultListener;

public class n1_2 {
    public static Object[] args;

    public static void a(n1_2 loader, Action action, ResultListener listener) {
        listener.onResult(loader, action);
    }

    public static void a(n1_2 loader, Ej ej, String placement) {
        args = new Object[] {loader, ej, placement};
    }
}
