/*
 * Builds an AppConfig from the app's manifest meta-data and install info: a library name and an
 * assets path, each read from a primary key with a fallback key, plus the native library
 * directory. The ApplicationInfo is fetched once, and each read null-checks the same bundle.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;

public abstract class MetadataReader {
    /**
     * Reads manifest meta-data. A missing own package is
     * rethrown as RuntimeException. If there is no meta-data, both strings are null.
     */
    public static AppConfig readConfig(Context context) {
        ApplicationInfo applicationInfo;
        String libraryName;
        try {
            applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            // The checked NameNotFoundException is wrapped, so callers need not declare it.
            throw new RuntimeException(e);
        }
        BaseBundle baseMap = applicationInfo.metaData;
        if (baseMap == null) {
            libraryName = null;
        } else {
            // getString returns the default when the key is absent or holds a non-String value, so
            // either case reads the fallback key; a primary string that is present always wins.
            String string2 = baseMap.getString(MetadataKeys.KEY_PRIMARY.name, null);
            if (string2 == null) {
                libraryName = baseMap.getString(MetadataKeys.KEY_PRIMARY_FALLBACK.name);
            } else {
                libraryName = string2;
            }
        }
        // These two entries are read but their values are not used.
        BaseBundle baseMap3 = applicationInfo.metaData;
        if (baseMap3 != null) {
            baseMap3.getString(MetadataKeys.KEY_TERTIARY.name, null);
        }
        BaseBundle baseMap4 = applicationInfo.metaData;
        if (baseMap4 != null) {
            baseMap4.getString(MetadataKeys.KEY_QUATERNARY.name, null);
        }
        BaseBundle baseMap5 = applicationInfo.metaData;
        String assetsPath;
        if (baseMap5 == null) {
            assetsPath = null;
        } else {
            String string32 = baseMap5.getString(MetadataKeys.KEY_SECONDARY.name, null);
            if (string32 == null) {
                assetsPath = baseMap5.getString(MetadataKeys.KEY_SECONDARY_FALLBACK.name);
            } else {
                assetsPath = string32;
            }
        }
        // Taken from ApplicationInfo, not meta-data, so it is set even when the app has no
        // meta-data.
        String nativeLibraryDir = applicationInfo.nativeLibraryDir;

        return new AppConfig(libraryName, assetsPath, nativeLibraryDir);
    }
}
