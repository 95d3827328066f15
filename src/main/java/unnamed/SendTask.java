package unnamed;

/** Sends one request to its backend through the context's sender. */
public final class SendTask implements Runnable {
    public final ExecutionContext context;
    public final BackendInfo backend;
    public final Request request;

    public SendTask(ExecutionContext context, BackendInfo backend, Request request) {
        this.context = context;
        this.backend = backend;
        this.request = request;
    }

    @Override
    public void run() {
        context.sender.accept(backend, request);
    }
}
