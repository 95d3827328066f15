/*
 * Holds the fields of an upload request as set by RequestBuilder, for SendTask to pass to the
 * ExecutionContext's sender.
 */
package unnamed;

import java.util.Map;

/** A built upload request. */
public final class Request {
    /**
     * The headers map is stored as passed, not copied.
     */
    public final Map headers;
    public final Object primaryValue;
    public final Object secondaryValue;
    public final String sdkName;
    public final PayloadWrapper payload;
    public final Object extra;

    public Request(Map headers, Object primaryValue, Object secondaryValue, String sdkName,
            PayloadWrapper payload, Object extra) {
        this.headers = headers;
        this.primaryValue = primaryValue;
        this.secondaryValue = secondaryValue;
        this.sdkName = sdkName;
        this.payload = payload;
        this.extra = extra;
    }
}
