package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The ranges of text between the delimiters that nextMatch finds, from startIndex to the end.
 * An empty delimiter matches between every two characters, and at both ends.
 */
public final class DelimitedRanges implements Iterable<IntRange> {
    public final CharSequence input;
    public final DelimiterSearch nextMatch;
    public final int startIndex;

    public DelimitedRanges(CharSequence input, DelimiterSearch nextMatch, int startIndex) {
        this.input = input;
        this.nextMatch = nextMatch;
        this.startIndex = startIndex;
    }

    @Override
    public Iterator<IntRange> iterator() {
        return new Iterator<IntRange>() {
            private int rangeStart = startIndex;
            private int searchFrom = startIndex;
            private boolean done;

            @Override
            public boolean hasNext() {
                return !done;
            }

            @Override
            public IntRange next() {
                if (done) {
                    throw new NoSuchElementException();
                }
                int[] match = searchFrom > input.length() ? null : nextMatch.find(input, searchFrom);
                if (match == null) {
                    done = true;
                    return new IntRange(rangeStart, input.length() - 1);
                }
                IntRange range = new IntRange(rangeStart, match[0] - 1);
                rangeStart = match[0] + match[1];
                // After an empty match the search moves on one character, so it cannot match twice.
                searchFrom = rangeStart + (match[1] == 0 ? 1 : 0);
                return range;
            }
        };
    }
}
