/*
 * Completes a biometric unlock for secure storage. On success it builds the storage cipher from
 * the authenticated cipher, puts it on the shared SecureStorage, and only then reports success to
 * the wrapped callback.
 */
package unnamed;

import android.hardware.biometrics.BiometricPrompt;
import android.util.Log;

public final class BiometricAuthCallback implements AuthCallback {

    public final SecureStorage storage; public final AuthCallback callback;

    public BiometricAuthCallback(SecureStorage storage, AuthCallback callback)
    {
        this.callback = callback; this.storage = storage;
    }

    @Override
    public final void onSuccess(Object result) {
        BiometricPrompt.AuthenticationResult authResult = BiometricResults.fromResult(result);
        AuthCallback callback = this.callback;
        try {
            SecureStorage field = this.storage;
            // A result with no crypto object makes getCipher throw here, so the catch reports it
            // through onError instead of success.
            field.storageCipher = field.cipherFactory.createStorageCipher(field.context,
                    authResult.getCryptoObject().getCipher());
            Log.d("FlutterSecureStorage", "Biometric authentication succeeded");
        } catch (Exception exception) {
            Log.e("FlutterSecureStorage", "Failed to initialize storage cipher after authentication", exception);
            callback.onError(exception);
            return;
        }
        callback.onSuccess(null);
    }

    @Override
    public final void onError(Exception err) {
        this.callback.onError(err);
    }
}
