package unnamed;

import java.util.Iterator;

/** The ranges of a {@link DelimitedRanges} as an Iterable. */
public final class RangeIterable implements Iterable<IntRange> {
    public final DelimitedRanges ranges;

    public RangeIterable(DelimitedRanges ranges) {
        this.ranges = ranges;
    }

    @Override
    public Iterator<IntRange> iterator() {
        return ranges.iterator();
    }
}
