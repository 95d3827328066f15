package unnamed;

import android.hardware.biometrics.BiometricPrompt;

public final class BiometricResults {
    private BiometricResults() {}

    /** The prompt's result, as handed to {@link AuthCallback#onSuccess}. */
    public static BiometricPrompt.AuthenticationResult fromResult(Object result) {
        return (BiometricPrompt.AuthenticationResult) result;
    }
}
