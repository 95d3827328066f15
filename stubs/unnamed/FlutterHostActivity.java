/*
 * Stand-in for the Flutter engine's Android embedding, which can't be had here: a plain
 * replacement that lets the app's own code run. See README.md.
 */
package unnamed;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

/**
 * An activity that shows the Flutter UI in a {@link FlutterHostFragment}. Subclasses register
 * their platform channels in {@link #configureFlutterEngine}.
 */
public class FlutterHostActivity extends Activity {
    /** The same in a recreated activity, so the restored fragment finds its container. */
    private static final int CONTAINER_ID = View.generateViewId();

    public FlutterHostFragment flutterFragment;

    public FragmentManager getSupportFragmentManager() {
        return getFragmentManager();
    }

    /** Called once the fragment has created its engine. */
    public void configureFlutterEngine(EngineHandle flutterEngine) {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        setContentView(container);
        // A recreated activity gets its fragment back from the fragment manager.
        flutterFragment = (FlutterHostFragment) getSupportFragmentManager().findFragmentByTag("flutter_fragment");
        if (flutterFragment == null) {
            flutterFragment = new FlutterHostFragment();
            // Committed, not run now: the fragment attaches, and the engine starts, as the activity starts.
            getSupportFragmentManager().beginTransaction()
                    .add(CONTAINER_ID, flutterFragment, "flutter_fragment").commit();
        }
    }
}
