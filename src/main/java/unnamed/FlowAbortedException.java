/*
 * Cancellation signal that a flow consumer needs no more elements. It keeps the collector and
 * records no stack trace.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public final class FlowAbortedException extends CancellationException {
  public final transient Object collector;

  public FlowAbortedException(FlowConsumer collector) {
    super("Flow was aborted, no more elements needed");
    this.collector = collector;
  }

  @Override
  public final Throwable fillInStackTrace() {
    setStackTrace(new StackTraceElement[0]);
    return this;
  }
}
