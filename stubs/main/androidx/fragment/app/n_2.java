// Stand-in for the scrambled androidx.fragment class n: keeps the pop flag, the enter-transition callback and the effects reported to it.
package androidx.fragment.app;

import java.util.ArrayList;
import java.util.List;

public class n_2 {
    public boolean o;
    public Object enterTransitionCallback;
    public final List<d_2> reported = new ArrayList<>();

    public Object getEnterTransitionCallback() {
        return enterTransitionCallback;
    }

    public void c(d_2 effect) {
        reported.add(effect);
    }
}
