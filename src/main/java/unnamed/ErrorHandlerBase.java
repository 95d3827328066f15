package unnamed;

/** Handles the errors raised in one scope, tagged with the scope's name. */
public abstract class ErrorHandlerBase {
    public final String tag;

    public ErrorHandlerBase(Scope scope, boolean stderrLogging) {
        this.tag = scope.name;
    }

    /** True when the error was handled. */
    public abstract boolean handleError(Throwable error);
}
