package unnamed;

import android.content.Context;

/** Secure storage whose cipher is installed once the user has authenticated. */
public final class SecureStorage {
    public final Context context;
    public final StorageCipherFactory cipherFactory;
    public StorageCipher storageCipher;

    public SecureStorage(Context context, StorageCipherFactory cipherFactory) {
        this.context = context;
        this.cipherFactory = cipherFactory;
    }
}
