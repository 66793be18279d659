/*
 * Declares the handler that receives each decoded call together with its result.
 */
package plugin;

public interface MethodCallHandler {
    void onMethodCall(MethodCall call, MethodResult result);
}
