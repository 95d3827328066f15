package unnamed;

/** A range of text indices, from first to last (inclusive). */
public final class IntRange {
    public final int first;
    public final int last;

    public IntRange(int first, int last) {
        this.first = first;
        this.last = last;
    }
}
