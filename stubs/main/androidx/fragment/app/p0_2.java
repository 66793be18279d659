// Stand-in for the scrambled androidx.fragment class p0: keeps the transition implementation.
package androidx.fragment.app;

public class p0_2 {
    public static Object a;
}
