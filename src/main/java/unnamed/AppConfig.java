package unnamed;

/**
 * The engine settings read from the manifest's meta-data by {@link MetadataReader}.
 */
public final class AppConfig {
    public final String libraryName;
    public final String assetsPath;
    public final String nativeLibraryDir;

    public AppConfig(String libraryName, String assetsPath, String nativeLibraryDir) {
        this.libraryName = libraryName;
        this.assetsPath = assetsPath;
        this.nativeLibraryDir = nativeLibraryDir;
    }
}
