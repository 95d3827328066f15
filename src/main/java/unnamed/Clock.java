package unnamed;

/** The clock an event was timed with. */
public interface Clock {}
