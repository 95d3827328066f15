package unnamed;

import java.util.Iterator;

/** The ranges of an {@link fn} as an Iterable. */
public final class fs0 implements Iterable<y30> {
    public final fn ranges;

    public fs0(fn ranges) {
        this.ranges = ranges;
    }

    @Override
    public Iterator<y30> iterator() {
        return ranges.iterator();
    }
}
