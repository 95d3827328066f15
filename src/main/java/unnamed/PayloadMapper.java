package unnamed;

/** Maps an event's payload to the bytes that are sent. */
public interface PayloadMapper {
    Object apply(Object payload);
}
