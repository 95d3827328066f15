/*
 * Holds share batches first in, first out; count is reset to the deque's size after each add and
 * each remove.
 */
package unnamed;

import java.util.ArrayDeque;

/** The share batches waiting for the Dart side, oldest first. */
public final class TransactionQueue {
    private final ArrayDeque<ShareBatch> batches = new ArrayDeque<>();
    public int count;

    public boolean isEmpty() {
        return count == 0;
    }

    public void addLast(ShareBatch batch) {
        batches.addLast(batch);
        count = batches.size();
    }

    /**
     * On an empty queue ArrayDeque throws NoSuchElementException, so callers check isEmpty first.
     */
    public ShareBatch removeFirst() {
        ShareBatch batch = batches.removeFirst();
        count = batches.size();
        return batch;
    }
}
