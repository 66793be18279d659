// Stand-in for the AppLovin SDK's obfuscated class com.applovin.impl.a1_2: keeps the arguments it is given.
package com.applovin.impl;

import android.app.Activity;

public class a1_2 {
    public static Object[] args;

    public static void b(a1_2 a1, w0_2 w0, Activity activity) {
        args = new Object[] {a1, w0, activity};
    }
}
