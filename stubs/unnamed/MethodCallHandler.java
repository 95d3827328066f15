/*
 * Stand-in for the Flutter engine's Android embedding, which can't be had here: a plain
 * replacement that lets the app's own code run. See README.md.
 */
package unnamed;

/** Answers the method calls of one channel. */
public interface MethodCallHandler {
    void onMethodCall(MethodCall call, ResultCallback result);
}
