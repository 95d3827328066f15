/*
 * Stand-in for the Flutter engine's Android embedding, which can't be had here: a plain
 * replacement that lets the app's own code run. See README.md.
 */
package unnamed;

/** The reply to one method call: exactly one of these is called. */
public interface ResultCallback {
    void success(Object result);

    void error(String code, String message, Object details);

    void notImplemented();
}
