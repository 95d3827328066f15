/*
 * Logs each error it receives under the inherited tag, and always returns true to report the error
 * as handled.
 */
package unnamed;

public class LoggingErrorHandler extends ErrorHandlerBase
{
    public LoggingErrorHandler(Scope scope, boolean stderrLogging)
    {
        super(scope, stderrLogging); }

    @Override
    public final boolean handleError(Throwable error) {
        Logger.log(this.tag, error);
        return true; }
}
