/*
 * Wraps an iterator and passes each element through transform on next. hasNext and remove go
 * straight to the wrapped iterator, so a removal changes its source collection.
 */
package unnamed;

import java.util.Iterator;

public abstract class MappingIterator implements Iterator {
    public final Iterator delegate;

    public abstract Object transform(Object obj);

    public MappingIterator(Iterator delegate) {
        // The getClass call is only a null check, so a null delegate fails here at construction.
        delegate.getClass();
        this.delegate = delegate;
    }

    @Override
    public final boolean hasNext() {
        return this.delegate.hasNext();
    }

    @Override
    public final Object next() {
        return transform(this.delegate.next());
    }

    @Override
    public final void remove() {
        this.delegate.remove();
    }
}
