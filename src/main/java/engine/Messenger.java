/*
 * Keeps a channel-to-handler map guarded by its own lock and dispatches each send synchronously on
 * the caller's thread. Only the lookup is locked, so a handler runs outside the lock.
 */
package engine;

import java.util.HashMap;
import java.util.Map;

/**
 * The engine's messenger: delivers each message to the handler set for its channel in this
 * process, and the handler's reply to the sender's reply. This is where the host (UI) side meets
 * the program.
 */
public class Messenger implements messaging.Messenger {
    private final Map<String, Handler> handlers = new HashMap<>();

    @Override
    public void send(String channel, byte[] message, Reply reply) {
        Handler handler;
        synchronized (handlers) {
            handler = handlers.get(channel);
        }
        // A missing reply becomes a no-op, so a handler can always answer. When no handler is set,
        // the sender gets null at once.
        Reply answer = reply != null ? reply : bytes -> { };
        if (handler == null) {
            answer.reply(null);
        } else {
            handler.onMessage(message, answer);
        }
    }

    @Override
    public void setMessageHandler(String channel, Handler handler) {
        synchronized (handlers) {
            // A null handler unregisters the channel.
            if (handler == null) {
                handlers.remove(channel);
            } else {
                handlers.put(channel, handler);
            }
        }
    }
}
