/*
 * Posts each answer to a main-looper Handler created at construction, so the wrapped result runs
 * later on the main thread and never inline, even when answered from the main thread. Answers keep
 * their order, because posts to one looper run first in, first out.
 */
package plugin;

import android.os.Handler;
import android.os.Looper;

/** Hands each answer to the wrapped result on the main thread, whichever thread answers. */
public class MethodResultWrapper implements MethodResult {
    private final MethodResult result;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public MethodResultWrapper(MethodResult result) {
        this.result = result;
    }

    @Override
    public void success(Object value) {
        handler.post(() -> result.success(value));
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        handler.post(() -> result.error(errorCode, errorMessage, errorDetails));
    }

    @Override
    public void notImplemented() {
        handler.post(result::notImplemented);
    }
}
