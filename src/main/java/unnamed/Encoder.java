package unnamed;

/** Encodes a payload for the wire. */
public interface Encoder {}
