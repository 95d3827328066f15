package unnamed;

/**
 * Logs every error under this handler's tag and always returns true.
 */
public class LoggingErrorHandler extends ErrorHandlerBase
{
    public LoggingErrorHandler(Scope scope2, boolean stderrLogging)
    {
        super(scope2, stderrLogging); }

    @Override
    public final boolean handleError(Throwable error) {
        Logger.log(this.tag, error);
        return true; }
}
