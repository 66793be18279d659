// Stand-in for the scrambled androidx.fragment class d (a special effect): keeps the info it belongs to.
package androidx.fragment.app;

public class d_2 {
    public final B0_2 c;

    public d_2(B0_2 c) {
        this.c = c;
    }
}
