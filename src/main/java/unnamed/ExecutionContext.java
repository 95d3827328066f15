package unnamed;

import java.util.concurrent.Executor;
import java.util.function.BiConsumer;

/** Where uploads run, and the sender that delivers a request to its backend. */
public final class ExecutionContext {
    public final Executor executor;
    public final BiConsumer<BackendInfo, Request> sender;

    public ExecutionContext(Executor executor, BiConsumer<BackendInfo, Request> sender) {
        this.executor = executor;
        this.sender = sender;
    }
}
