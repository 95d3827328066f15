/*
 * Stand-in for the Flutter engine's Android embedding, which can't be had here: a plain
 * replacement that lets the app's own code run. See README.md.
 */
package unnamed;

/**
 * Tells the Dart side the app's lifecycle state on the "flutter/lifecycle" channel. A resumed app
 * whose window has no focus is "inactive" to Dart; a state is sent only when it changes.
 */
public final class LifecycleNotifier {
    public final PlatformChannel channel;
    /** The last lifecycle state of the Android side, and whether its window had focus. */
    public String lastState;
    public boolean focused;
    private String sentState;

    public LifecycleNotifier(EngineMessenger messenger) {
        this.channel = new PlatformChannel(messenger, "flutter/lifecycle");
    }

    public void sendState(String state, boolean focused) {
        this.lastState = state;
        this.focused = focused;
        String dartState = "resumed".equals(state) && !focused ? "inactive" : state;
        if (dartState != null && !dartState.equals(sentState)) {
            sentState = dartState;
            channel.invokeMethod(dartState, null);
        }
    }
}
