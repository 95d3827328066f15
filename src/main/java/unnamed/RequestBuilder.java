/*
 * Collects request fields one by one; build passes them to Request and leaves any unset field
 * null.
 */
package unnamed;

import java.util.Map;

public final class RequestBuilder {
    public Map headers;
    public Object primaryValue;
    public Object secondaryValue;
    public String sdkName;
    public PayloadWrapper payload;
    public Object extra;

    public Request build() {
        return new Request(headers, primaryValue, secondaryValue, sdkName, payload, extra);
    }
}
