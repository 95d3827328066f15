/*
 * Stand-in for the Flutter engine's Android embedding, which can't be had here: a plain
 * replacement that lets the app's own code run. See README.md.
 */
package unnamed;

/**
 * Stands in for the plugin registrant that Flutter's tool generates. The third-party plugins it
 * would register are not part of this project: it only counts the configuration on the engine.
 */
public final class EngineConfigurator {
    private EngineConfigurator() {}

    public static void configure(EngineHandle engine) {
        engine.configurations++;
    }
}
