/*
 * Stand-in for the Flutter engine's Android embedding, which can't be had here: a plain
 * replacement that lets the app's own code run. See README.md.
 */
package unnamed;

/** Creates the fragment's engine and hands it to the activity to configure. */
public final class ActivityDelegate {
    public final HostFragment host;
    /** True when the fragment was created from saved state. */
    public boolean restored;
    public AppConfig config;
    public EngineHandle engine;
    public EngineBinding binding;

    public ActivityDelegate(HostFragment host) {
        this.host = host;
    }

    public void ensureInitialized() {
        if (engine != null) {
            return;
        }
        FlutterHostActivity activity = (FlutterHostActivity) host.getActivity();
        config = MetadataReader.readConfig(activity);
        engine = new EngineHandle();
        binding = new EngineBinding(new LifecycleNotifier(engine.dartExecutor.messenger));
        activity.configureFlutterEngine(engine);
    }
}
