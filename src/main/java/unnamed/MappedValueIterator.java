/*
 * Iterates Map.Entry objects and yields each entry's value; any other element type throws
 * ClassCastException on the cast.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

public final class MappedValueIterator extends MappingIterator {
    public MappedValueIterator(Iterator source) {
        super(source);
    }

    @Override
    public final Object transform(Object entry) {
        return ((Map.Entry) entry).getValue();
    }
}
