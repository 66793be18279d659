/*
 * Holds the method name and the argument map. argument looks a key up with an unchecked cast,
 * returning null for a missing key or a null map; a wrong type fails only where the caller uses
 * the value.
 */
package plugin;

import java.util.Map;

/** A method call received on a {@link MethodChannel}: the method name and its arguments. */
public final class MethodCall {
    public final String method;
    private final Map<String, Object> arguments;

    public MethodCall(String method, Map<String, Object> arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        return arguments == null ? null : (T) arguments.get(key);
    }
}
