package unnamed;

/** The backend an event goes to: its name, its extra bytes and the event's clock. */
public final class BackendInfo {
    public final String name;
    public final byte[] bytes;
    public final Clock clock;

    public BackendInfo(String name, byte[] bytes, Clock clock) {
        this.name = name;
        this.bytes = bytes;
        this.clock = clock;
    }
}
