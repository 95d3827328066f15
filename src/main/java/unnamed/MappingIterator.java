package unnamed;

import java.util.Iterator;

/**
 * Applies transform to each element of the delegate. hasNext and remove pass straight through.
 */
public abstract class MappingIterator implements Iterator {
    public final Iterator delegate;

    public abstract Object transform(Object obj);

    public MappingIterator(Iterator delegate2) {
        // Throws NullPointerException when the delegate is null.
        delegate2.getClass();
        this.delegate = delegate2;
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
