/*
 * Stand-in for the Flutter engine's Android embedding, which can't be had here: a plain
 * replacement that lets the app's own code run. See README.md.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

/**
 * Routes method calls between the Dart side and native code by channel name. Calls to the Dart
 * side wait in order until the Dart side listens, as the engine buffers them.
 */
public final class EngineMessenger {
    private final Map<String, MethodCallHandler> handlers = new HashMap<>();
    private final List<Object[]> waitingForDart = new ArrayList<>();
    private BiConsumer<String, MethodCall> dartSide;

    public void setHandler(String channel, MethodCallHandler handler) {
        handlers.put(channel, handler);
    }

    /** A call from the Dart side; the handler of its channel answers through reply. */
    public void send(String channel, MethodCall call, ResultCallback reply) {
        MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.notImplemented();
        } else {
            handler.onMethodCall(call, reply);
        }
    }

    /** The Dart side starts listening and gets every call that waited for it. */
    public void listen(BiConsumer<String, MethodCall> dartSide) {
        this.dartSide = dartSide;
        for (Object[] waiting : waitingForDart) {
            dartSide.accept((String) waiting[0], (MethodCall) waiting[1]);
        }
        waitingForDart.clear();
    }

    /** A call from native code to the Dart side. */
    public void sendToDart(String channel, MethodCall call) {
        if (dartSide == null) {
            waitingForDart.add(new Object[] {channel, call});
        } else {
            dartSide.accept(channel, call);
        }
    }
}
