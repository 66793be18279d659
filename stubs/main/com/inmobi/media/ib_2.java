// Stand-in for the InMobi SDK's obfuscated class com.inmobi.media.ib_2: keeps the arguments it is given.
package com.inmobi.media;

import android.content.Context;

public class ib_2 {
    public static Object[] args;

    public static void a(ib_2 ib, i1_2 i1, Context context) {
        args = new Object[] {ib, i1, context};
    }

    public static void a(ib_2 ib, Ej ej, Context context) {
        args = new Object[] {ib, ej, context};
    }
}
