// Stand-in for the scrambled androidx.fragment class n: keeps the pop flag, the shared elements, the enter-transition callback and the effects reported to it.
package androidx.fragment.app;

import android.app.SharedElementCallback;
import android.view.View;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class n_2 {
    public boolean o;
    public final Map<String, View> sharedElements = new LinkedHashMap<>();
    public SharedElementCallback enterTransitionCallback;
    public final List<d_2> reported = new ArrayList<>();

    public SharedElementCallback getEnterTransitionCallback() {
        return enterTransitionCallback;
    }

    public void c(d_2 effect) {
        reported.add(effect);
    }
}
