package unnamed;

import java.util.LinkedHashMap;

public final class MapFactory {
    private MapFactory() {}

    /** A map of the pairs in the order given; a repeated key keeps its last value. */
    public static LinkedHashMap linkedMapOf(Pair[] pairs) {
        LinkedHashMap map = new LinkedHashMap(pairs.length * 2);
        for (Pair pair : pairs) {
            map.put(pair.first, pair.second);
        }
        return map;
    }
}
