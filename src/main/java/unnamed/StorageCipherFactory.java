package unnamed;

import android.content.Context;

import javax.crypto.Cipher;

public final class StorageCipherFactory {
    /** The storage cipher around a Cipher that authentication unlocked. */
    public StorageCipher createStorageCipher(Context context, Cipher cipher) {
        return new StorageCipher(context, cipher);
    }
}
