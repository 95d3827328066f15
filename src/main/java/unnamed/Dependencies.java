package unnamed;

import java.util.function.Supplier;

/** What the event uploader needs: where it sends, and the two values every request carries. */
public final class Dependencies {
    public final ExecutionContext executionContext;
    public final Supplier primary;
    public final Supplier secondary;

    public Dependencies(ExecutionContext executionContext, Supplier primary, Supplier secondary) {
        this.executionContext = executionContext;
        this.primary = primary;
        this.secondary = secondary;
    }
}
