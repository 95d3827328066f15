package unnamed;

/**
 * A task posted to the UI thread, picked by index. 11: tell the Dart side, through the
 * PlatformChannel it holds, that shared batches are waiting.
 */
public final class ActionRunnable implements Runnable {
    public final int index;
    public final Object target;

    public ActionRunnable(int index, Object target) {
        this.index = index;
        this.target = target;
    }

    @Override
    public void run() {
        switch (index) {
            case 11:
                ((PlatformChannel) target).invokeMethod("sharedTransactionsPending", null);
                break;
        }
    }
}
