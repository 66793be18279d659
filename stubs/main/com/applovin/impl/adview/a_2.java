// Stand-in for the AppLovin SDK's obfuscated class com.applovin.impl.adview.a_2: keeps the arguments it is given.
package com.applovin.impl.adview;

public class a_2 {
    public static Object[] args;

    public static void n(a_2 view, String first, String second) {
        args = new Object[] {view, first, second};
    }
}
