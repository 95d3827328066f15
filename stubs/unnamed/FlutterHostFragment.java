/*
 * Stand-in for the Flutter engine's Android embedding, which can't be had here: a plain
 * replacement that lets the app's own code run. See README.md.
 */
package unnamed;

/** The fragment that {@link FlutterHostActivity} adds; the same as {@link HostFragment}. */
public class FlutterHostFragment extends HostFragment {}
