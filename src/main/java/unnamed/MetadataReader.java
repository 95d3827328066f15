package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;

public abstract class MetadataReader {
    /**
     * Reads manifest meta-data; flag 128 is PackageManager.GET_META_DATA. A missing own package is
     * rethrown as RuntimeException. If there is no meta-data, both strings are null.
     */
    public static AppConfig readConfig(Context context) {
        ApplicationInfo applicationInfo;
        String string;
        try {
            applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
        BaseBundle baseMap = applicationInfo.metaData;
        if (baseMap == null) {
            string = null;
        } else {
            // The fallback key is read only when the primary key is absent.
            String string2 = baseMap.getString(MetadataKeys.KEY_PRIMARY.name, (String) null);
            if (string2 == null) {
                string = baseMap.getString(MetadataKeys.KEY_PRIMARY_FALLBACK.name);
            } else {
                string = string2;
            }
        }
        // These two entries are read but their values are not used.
        BaseBundle baseMap3 = applicationInfo.metaData;
        if (baseMap3 != null) {
            baseMap3.getString(MetadataKeys.KEY_TERTIARY.name, (String) null);
        }
        BaseBundle baseMap4 = applicationInfo.metaData;
        if (baseMap4 != null) {
            baseMap4.getString(MetadataKeys.KEY_QUATERNARY.name, (String) null);
        }
        BaseBundle baseMap5 = applicationInfo.metaData;
        String bundle;
        if (baseMap5 == null) {
            bundle = null;
        } else {
            // Uses the same rule as above: the secondary fallback key is read only when
            // KEY_SECONDARY is missing.
            String string32 = baseMap5.getString(MetadataKeys.KEY_SECONDARY.name, (String) null);
            if (string32 == null) {
                bundle = baseMap5.getString(MetadataKeys.KEY_SECONDARY_FALLBACK.name);
            } else {
                bundle = string32;
            }
        }
        // The native library directory is passed through as reported by the system.
        String field2 = applicationInfo.nativeLibraryDir;

        return new AppConfig(string, bundle, field2);
    }
}
