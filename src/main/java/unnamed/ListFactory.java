package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class ListFactory {
    private ListFactory() {}

    /** An immutable list holding just element. */
    public static List listOf(Object element) {
        return Collections.singletonList(element);
    }

    /** An immutable list of the elements in the order given. */
    public static List listOf(Object[] elements) {
        return Collections.unmodifiableList(Arrays.asList(elements));
    }
}
