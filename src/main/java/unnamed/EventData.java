package unnamed;

/** An event to upload: its clock and its payload. */
public final class EventData {
    public final Clock clock;
    public final Object payload;

    public EventData(Clock clock, Object payload) {
        this.clock = clock;
        this.payload = payload;
    }
}
