// Stand-in for the InMobi SDK's obfuscated class com.inmobi.media.Pm: keeps the arguments it is given.
package com.inmobi.media;

import com.inmobi.ads.InMobiAdRequestStatus;
import java.util.Map;

public class Pm {
    public static Object[] args;

    public static void a(Pm pm, Oj oj, Map<?, ?> extras) {
        args = new Object[] {pm, oj, extras};
    }

    public static void a(n1_2 loader, Pm pm, InMobiAdRequestStatus status) {
        args = new Object[] {loader, pm, status};
    }
}
