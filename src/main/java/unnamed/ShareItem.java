package unnamed;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * One shared item as a string-keyed map, built with put and then sealed; once sealed it is
 * read-only. Entries keep the order they were put in.
 */
public final class ShareItem extends AbstractMap<String, Object> {
    /** The shared empty item. */
    public static final ShareItem EMPTY = new ShareItem(0);

    static {
        EMPTY.seal();
    }

    private final LinkedHashMap<String, Object> entries;
    public boolean sealed;
    /** The number of entries. */
    public int size;

    public ShareItem(int capacity) {
        entries = new LinkedHashMap<>(capacity);
    }

    @Override
    public Object put(String key, Object value) {
        if (sealed) {
            throw new UnsupportedOperationException("The item is sealed");
        }
        Object previous = entries.put(key, value);
        size = entries.size();
        return previous;
    }

    public void seal() {
        sealed = true;
    }

    @Override
    public Set<Map.Entry<String, Object>> entrySet() {
        return Collections.unmodifiableMap(entries).entrySet();
    }
}
