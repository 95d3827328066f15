package unnamed;

import java.util.LinkedHashMap;

/** Map factory under the name the legacy exporter uses. */
public final class nc0 {
    private nc0() {}

    /** A map of the pairs in the order given; a repeated key keeps its last value. */
    public static LinkedHashMap a(fj0[] pairs) {
        LinkedHashMap map = new LinkedHashMap(pairs.length * 2);
        for (fj0 pair : pairs) {
            map.put(pair.first, pair.second);
        }
        return map;
    }
}
