package unnamed;

/** A value created by its factory on the first getValue, then kept. */
public final class LazyInit {
    private LazyFactory factory;
    private Object value;

    public LazyInit(LazyFactory factory) {
        this.factory = factory;
    }

    public Object getValue() {
        synchronized (LockHolder.lock) {
            if (factory != null) {
                value = factory.create();
                factory = null;
            }
            return value;
        }
    }
}
