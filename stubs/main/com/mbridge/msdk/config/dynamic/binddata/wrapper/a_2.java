// Stand-in for the Mintegral SDK's obfuscated class com.mbridge.msdk.config.dynamic.binddata.wrapper.a_2: keeps the arguments it is given.
package com.mbridge.msdk.config.dynamic.binddata.wrapper;

public class a_2 {
    public static Object[] args;

    public static void c(b_2 wrapper, String key, Object value) {
        args = new Object[] {wrapper, key, value};
    }
}
