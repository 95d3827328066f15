package unnamed;

import android.content.Context;

import javax.crypto.Cipher;

/** The cipher secure storage encrypts with, unlocked by authentication. */
public final class StorageCipher {
    public final Context context;
    public final Cipher cipher;

    public StorageCipher(Context context, Cipher cipher) {
        this.context = context;
        this.cipher = cipher;
    }
}
