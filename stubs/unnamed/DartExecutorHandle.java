/*
 * Stand-in for the Flutter engine's Android embedding, which can't be had here: a plain
 * replacement that lets the app's own code run. See README.md.
 */
package unnamed;

/** Runs the Dart program; its messenger carries the platform channels. */
public final class DartExecutorHandle {
    public final EngineMessenger messenger = new EngineMessenger();
}
