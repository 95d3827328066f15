package unnamed;

import java.util.List;

/**
 * A text search picked by index. 1: the next place where any of the delimiters in the list
 * stands, as {index, length}, or null when there is none.
 */
public final class DelimiterSearch {
    public final int index;
    public final Object argument;

    public DelimiterSearch(int index, Object argument) {
        this.index = index;
        this.argument = argument;
    }

    public int[] find(CharSequence text, int from) {
        switch (index) {
            case 1:
                int[] found = null;
                for (Object delimiter : (List) argument) {
                    int at = StringUtils.indexOf(text, (String) delimiter, from, false);
                    if (at != -1 && (found == null || at < found[0])) {
                        found = new int[] {at, ((String) delimiter).length()};
                    }
                }
                return found;
            default:
                return null;
        }
    }
}
