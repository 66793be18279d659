// Stand-in for the InMobi SDK's obfuscated class com.inmobi.media.Z3: keeps the arguments it is given.
package com.inmobi.media;

import android.view.ViewGroup;

public class Z3 {
    public static Object[] args;

    public static void a(Z3 z3, ViewGroup container, Jq jq) {
        args = new Object[] {z3, container, jq};
    }
}
