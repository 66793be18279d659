// Stand-in for the scrambled androidx.fragment class B0 (an operation's info): keeps what it is given.
package androidx.fragment.app;

public class B0_2 {
    public final n_2 a;
    public final n_2 c;

    public B0_2(n_2 a, n_2 c) {
        this.a = a;
        this.c = c;
    }
}
