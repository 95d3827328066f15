package unnamed;

/** A key and its value, for {@link nc0#a}. */
public final class fj0 {
    public final Object first;
    public final Object second;

    public fj0(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
