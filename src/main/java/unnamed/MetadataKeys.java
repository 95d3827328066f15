package unnamed;

/**
 * The manifest meta-data keys {@link MetadataReader} reads. Each fallback key is read only when
 * its main key is absent.
 */
public final class MetadataKeys {
    public static final MetadataKeys KEY_PRIMARY = new MetadataKeys("budgetflow.engine.library");
    public static final MetadataKeys KEY_PRIMARY_FALLBACK = new MetadataKeys("budgetflow.engine.library.legacy");
    public static final MetadataKeys KEY_SECONDARY = new MetadataKeys("budgetflow.engine.assets");
    public static final MetadataKeys KEY_SECONDARY_FALLBACK = new MetadataKeys("budgetflow.engine.assets.legacy");
    public static final MetadataKeys KEY_TERTIARY = new MetadataKeys("budgetflow.engine.vm_snapshot");
    public static final MetadataKeys KEY_QUATERNARY = new MetadataKeys("budgetflow.engine.isolate_snapshot");

    public final String name;

    private MetadataKeys(String name) {
        this.name = name;
    }
}
