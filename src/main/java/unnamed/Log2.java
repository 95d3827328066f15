package unnamed;

/** {@link Logger2} under the name the event uploader uses. */
public final class Log2 extends Logger2 {
    private Log2() {}
}
