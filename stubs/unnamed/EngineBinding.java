/*
 * Stand-in for the Flutter engine's Android embedding, which can't be had here: a plain
 * replacement that lets the app's own code run. See README.md.
 */
package unnamed;

/** What the engine is bound to on the Android side. */
public final class EngineBinding {
    public final LifecycleNotifier lifecycle;

    public EngineBinding(LifecycleNotifier lifecycle) {
        this.lifecycle = lifecycle;
    }
}
