package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The ranges of text between the delimiters that nextMatch finds, from startIndex to the end.
 * An empty delimiter matches between every two characters, and at both ends.
 */
public final class fn implements Iterable<y30> {
    public final CharSequence input;
    public final zp0 nextMatch;
    public final int startIndex;

    public fn(CharSequence input, zp0 nextMatch, int startIndex) {
        this.input = input;
        this.nextMatch = nextMatch;
        this.startIndex = startIndex;
    }

    @Override
    public Iterator<y30> iterator() {
        return new Iterator<y30>() {
            private int rangeStart = startIndex;
            private int searchFrom = startIndex;
            private boolean done;

            @Override
            public boolean hasNext() {
                return !done;
            }

            @Override
            public y30 next() {
                if (done) {
                    throw new NoSuchElementException();
                }
                int[] match = searchFrom > input.length() ? null : nextMatch.find(input, searchFrom);
                if (match == null) {
                    done = true;
                    return new y30(rangeStart, input.length() - 1);
                }
                y30 range = new y30(rangeStart, match[0] - 1);
                rangeStart = match[0] + match[1];
                // After an empty match the search moves on one character, so it cannot match twice.
                searchFrom = rangeStart + (match[1] == 0 ? 1 : 0);
                return range;
            }
        };
    }
}
