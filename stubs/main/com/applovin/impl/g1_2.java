// Stand-in for the AppLovin SDK's obfuscated class com.applovin.impl.g1_2: keeps the arguments it is given.
package com.applovin.impl;

import adsupport.AdPayload;

public class g1_2 {
    public static Object[] args;

    public static void b(g1_2 g1, h1_2 h1, AdPayload payload) {
        args = new Object[] {g1, h1, payload};
    }
}
