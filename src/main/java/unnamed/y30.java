package unnamed;

/** A range of text indices, h the first and i the last (inclusive). */
public final class y30 {
    public final int h;
    public final int i;

    public y30(int h, int i) {
        this.h = h;
        this.i = i;
    }
}
