/*
 * Turns an event into a backend request and sends it asynchronously. upload combines the backend
 * name and bytes with the event's clock, fills a request builder from dependency suppliers, and
 * maps and encodes the payload. It then hands the built request to the execution context's
 * executor as a SendTask.
 */
package unnamed;

import java.util.HashMap;

public final class EventUploader {
  public final BackendInfo backendInfo;
  public final Encoder encoder;
  public final PayloadMapper payloadMapper;
  public final Dependencies dependencies;

  public EventUploader(BackendInfo backendInfo, Encoder encoder, PayloadMapper payloadMapper, Dependencies dependencies) {
    this.backendInfo = backendInfo;
    this.encoder = encoder;
    this.payloadMapper = payloadMapper;
    this.dependencies = dependencies;
  }

  public final void upload(final EventData request) {
    final ExecutionContext executionContext = this.dependencies.executionContext;
    Clock clock = request.clock;
    String backendName = this.backendInfo.name;
    // A missing backend name is only logged. No request is built or sent.
    if (backendName == null) {
      Logger.warn("Null backendName");
      return;
    }

    byte[] extra = this.backendInfo.bytes;
    final BackendInfo backend = new BackendInfo(backendName, extra, clock);
    RequestBuilder builder = new RequestBuilder();
    builder.headers = new HashMap();
    // Both values are fetched from the suppliers on every upload rather than cached.
    builder.primaryValue = this.dependencies.primary.get();
    builder.secondaryValue = this.dependencies.secondary.get();
    builder.sdkName = "FIREBASE_ML_SDK";
    // The raw payload is mapped to bytes first and then wrapped with the encoder.
    final byte[] payload = (byte[]) this.payloadMapper.apply(request.payload);
    builder.payload = new PayloadWrapper(this.encoder, payload);
    builder.extra = null;
    final Request builtRequest = builder.build();
    executionContext.executor.execute(new SendTask(executionContext, backend, builtRequest));
  }
}
