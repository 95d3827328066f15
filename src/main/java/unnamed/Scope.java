package unnamed;

/** A named part of the app; its name tags what is logged for it. */
public final class Scope {
    public final String name;

    public Scope(String name) {
        this.name = name;
    }
}
