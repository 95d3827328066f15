/*
 * Replies on the shared_transaction channel by draining the ShareIntentHandler's pending queue
 * into a list of maps the Dart side can read. Each takePending empties the queue, so a second call
 * returns an empty list until more batches arrive; any other method gets notImplemented.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * A method-call handler picked by index. 5: the shared_transaction channel over a
 * ShareIntentHandler, whose "takePending" hands over every queued batch, oldest first.
 */
public final class IndexedHandler implements MethodCallHandler {
    public final int index;
    public final Object target;

    public IndexedHandler(int index, Object target) {
        this.index = index;
        this.target = target;
    }

    @Override
    public void onMethodCall(MethodCall call, ResultCallback result) {
        switch (index) {
            case 5:
                if (!call.method.equals("takePending")) {
                    result.notImplemented();
                    return;
                }
                TransactionQueue pending = ((ShareIntentHandler) target).pending;
                ArrayList batches = new ArrayList();
                // Batches leave the queue as they are read, oldest first.
                while (!pending.isEmpty()) {
                    ShareBatch batch = pending.removeFirst();
                    // LinkedHashMap keeps the keys in id, receivedAt, items order.
                    LinkedHashMap map = new LinkedHashMap();
                    map.put("id", batch.id);
                    map.put("receivedAt", batch.receivedAt);
                    map.put("items", batch.items);
                    batches.add(map);
                }
                result.success(batches);
                break;
        }
    }
}
