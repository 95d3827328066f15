/*
 * Stand-in for the Flutter engine's Android embedding, which can't be had here: a plain
 * replacement that lets the app's own code run. See README.md.
 */
package unnamed;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds the engine through its {@link ActivityDelegate} and reports its lifecycle, and the
 * window's focus, to the Dart side.
 */
public class HostFragment extends Fragment {
    /** The request code the fragment starts activities for result with. */
    public static final int REQUEST_CODE = 0x5f0;

    public final ActivityDelegate delegate = new ActivityDelegate(this);

    /** True while the fragment is attached, so an event for it can be handled. */
    public boolean isReady(String event) {
        if (getActivity() != null) {
            return true;
        }
        Log.w("HostFragment", event + " came after the fragment was detached");
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delegate.restored = savedInstanceState != null;
        delegate.ensureInitialized();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that the recreated fragment gets its state back and knows it was restored.
        outState.putString("lifecycle", delegate.binding.lifecycle.lastState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(getActivity());
        view.getViewTreeObserver().addOnWindowFocusChangeListener(new WindowFocusListener(this));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        sendState("resumed");
    }

    @Override
    public void onPause() {
        super.onPause();
        sendState("inactive");
    }

    @Override
    public void onStop() {
        super.onStop();
        sendState("paused");
    }

    private void sendState(String state) {
        LifecycleNotifier lifecycle = delegate.binding.lifecycle;
        lifecycle.sendState(state, lifecycle.focused);
    }
}
