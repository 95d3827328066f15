package unnamed;

import java.util.List;

/** The items of one share intent, with the time it was received. */
public final class ShareBatch {
    public final String id;
    public final long receivedAt;
    public final List items;

    public ShareBatch(String id, long receivedAt, List items) {
        this.id = id;
        this.receivedAt = receivedAt;
        this.items = items;
    }
}
