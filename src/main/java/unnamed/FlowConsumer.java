package unnamed;

/** What collects the elements of a flow. */
public interface FlowConsumer {}
