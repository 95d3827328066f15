package unnamed;

/** Payload bytes with the encoder they are to be sent with. */
public final class PayloadWrapper {
    public final Encoder encoder;
    public final byte[] bytes;

    public PayloadWrapper(Encoder encoder, byte[] bytes) {
        this.encoder = encoder;
        this.bytes = bytes;
    }
}
