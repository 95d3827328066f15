/*
 * Forwards window focus changes to the engine's lifecycle notifier. When the owner fragment passes
 * its readiness check, it makes sure the delegate is initialized, then resends the last lifecycle
 * state along with the new focus flag.
 */
package unnamed;

import android.view.ViewTreeObserver;

public final class WindowFocusListener implements ViewTreeObserver.OnWindowFocusChangeListener {

    public final HostFragment owner;

    public WindowFocusListener(HostFragment owner) { this.owner = owner; }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        HostFragment flutterFragment = owner;
        if (flutterFragment.isReady("onWindowFocusChanged")) {
            ActivityDelegate delegate = flutterFragment.delegate;
            delegate.ensureInitialized();
            // Only a null check; a null host throws here before anything is sent.
            delegate.host.getClass();
            EngineBinding binding = delegate.binding;
            // With no engine binding attached, the focus change is dropped.
            if (binding != null) {
                LifecycleNotifier lifecycle = binding.lifecycle;
                if (hasFocus) {
                    lifecycle.sendState(lifecycle.lastState, true);
                    return;
                }
                lifecycle.sendState(lifecycle.lastState, false);
            }
        }
    }
}
