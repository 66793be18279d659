// Stand-in for the InMobi SDK's obfuscated class com.inmobi.media.ub_2: keeps the arguments it is given.
package com.inmobi.media;

public class ub_2 {
    public static Object[] args;

    public static void a(Ej ej, ub_2 ub, String value) {
        args = new Object[] {ej, ub, value};
    }
}
