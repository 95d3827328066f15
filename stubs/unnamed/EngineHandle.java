/*
 * Stand-in for the Flutter engine's Android embedding, which can't be had here: a plain
 * replacement that lets the app's own code run. See README.md.
 */
package unnamed;

/** One engine: its Dart executor, and how often the plugin registrant configured it. */
public final class EngineHandle {
    public final DartExecutorHandle dartExecutor = new DartExecutorHandle();
    public int configurations;
}
