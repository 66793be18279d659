/*
 * Declares the three ways one call can be answered.
 */
package plugin;

/** The answer to one method call. */
public interface MethodResult {
    void success(Object result);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void notImplemented();
}
