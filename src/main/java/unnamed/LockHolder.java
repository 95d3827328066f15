/*
 * Holds one static Object, created when the class loads, for use as a shared monitor.
 */
package unnamed;

public abstract class LockHolder {
    public static final Object lock;

    static {
        lock = new Object();
    }
}
