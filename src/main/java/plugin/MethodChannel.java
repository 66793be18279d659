/*
 * Registers a handler on the messenger that decodes each message, builds a MethodCall and passes
 * it to the MethodCallHandler with a result wrapped in MethodResultWrapper. The inner result
 * encodes success as a one-item list and an error as a three-item list. notImplemented replies
 * with null bytes, which the sender decodes as null. Because of the wrapper, every reply is sent
 * from the main thread.
 */
package plugin;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import messaging.StandardCodec;

/**
 * A channel of method calls on the engine's messenger. A call is the list [method, arguments];
 * the reply is [value] for success, [code, message, details] for an error, and no reply (null)
 * when the method is not implemented.
 */
public final class MethodChannel {
    private static final StandardCodec CODEC = new StandardCodec();

    private final engine.Messenger messenger;
    private final String name;

    public MethodChannel(engine.Messenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    @SuppressWarnings("unchecked")
    public void setMethodCallHandler(MethodCallHandler handler) {
        // Passing null removes the channel's handler.
        messenger.setMessageHandler(name, handler == null ? null : (bytes, reply) -> {
            // A message must decode to a list with the name first and a map or null second;
            // anything else throws a cast error inside the handler.
            List<Object> call = (List<Object>) CODEC.decode(bytes);
            handler.onMethodCall(new MethodCall((String) call.get(0), (Map<String, Object>) call.get(1)),
                    new MethodResultWrapper(new MethodResult() {
                        @Override
                        public void success(Object result) {
                            reply.reply(CODEC.encode(Collections.singletonList(result)));
                        }

                        @Override
                        public void error(String errorCode, String errorMessage, Object errorDetails) {
                            reply.reply(CODEC.encode(Arrays.asList(errorCode, errorMessage, errorDetails)));
                        }

                        @Override
                        public void notImplemented() {
                            reply.reply(null);
                        }
                    }));
        });
    }
}
