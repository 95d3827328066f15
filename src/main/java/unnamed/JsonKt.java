/*
 * Serializes nested values to JSON text by appending into the caller's StringBuilder, recursing
 * through maps and iterables. Map keys are always turned into strings with String.valueOf, numbers
 * and booleans are written bare, and anything else falls back to its toString as a quoted string.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

/** Writes maps, collections, strings, numbers, booleans and null as JSON. */
public final class JsonKt {
    private JsonKt() {}

    public static void writeJson(Object value, StringBuilder out) {
        if (value == null) {
            out.append("null");
        } else if (value instanceof Map) {
            out.append('{');
            Iterator entries = ((Map) value).entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry entry = (Map.Entry) entries.next();
                writeString(String.valueOf(entry.getKey()), out);
                out.append(':');
                writeJson(entry.getValue(), out);
                // A comma goes only between entries, so an empty map gives {} and a single entry
                // has no trailing comma.
                if (entries.hasNext()) {
                    out.append(',');
                }
            }
            out.append('}');
        } else if (value instanceof Iterable) {
            out.append('[');
            Iterator items = ((Iterable) value).iterator();
            while (items.hasNext()) {
                writeJson(items.next(), out);
                if (items.hasNext()) {
                    out.append(',');
                }
            }
            out.append(']');
        } else if (value instanceof Number || value instanceof Boolean) {
            out.append(value);
        } else {
            writeString(value.toString(), out);
        }
    }

    private static void writeString(String text, StringBuilder out) {
        out.append('"');
        // Characters are escaped one at a time; non-ASCII text passes through unchanged, since
        // JSON allows it inside strings.
        for (int index = 0; index < text.length(); index++) {
            char c = text.charAt(index);
            switch (c) {
                case '"':
                    out.append("\\\"");
                    break;
                case '\\':
                    out.append("\\\\");
                    break;
                case '\n':
                    out.append("\\n");
                    break;
                case '\r':
                    out.append("\\r");
                    break;
                case '\t':
                    out.append("\\t");
                    break;
                default:
                    if (c < 0x20) {
                        out.append(String.format("\\u%04x", (int) c));
                    } else {
                        out.append(c);
                    }
            }
        }
        out.append('"');
    }
}
