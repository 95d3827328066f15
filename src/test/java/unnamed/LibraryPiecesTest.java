/*
 * Checks small app pieces one at a time: the event uploader and what it hands the sender, the
 * logging error handler, the biometric callback, cache-key equality, the mapped-value iterator and
 * the aborted-flow exception. Each test builds its own objects and shares no state with the
 * others.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.hardware.biometrics.BiometricPrompt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {
    @Test
    public void uploadSendsTheBuiltRequestToTheNamedBackendOnly() {
        List<Object[]> sent = new ArrayList<>();
        // Runnable::run runs each task at once on the test thread, and the second lambda records
        // every backend and request pair in sent, so the assertions below can read the send right
        // after upload returns.
        Dependencies dependencies = new Dependencies(new ExecutionContext(Runnable::run,
                (backend, request) -> sent.add(new Object[] {backend, request})), () -> "primary", () -> "secondary");
        Encoder encoder = new Encoder() {};
        byte[] mapped = {7};
        // The mapping function returns the same array each time, so assertSame can prove the
        // request carries exactly the mapped bytes and the given encoder.
        new EventUploader(new BackendInfo("cct", new byte[] {1}, null), encoder, payload -> mapped, dependencies)
                .upload(new EventData(null, "event"));
        Request request = (Request) sent.get(0)[1];
        assertEquals("cct", ((BackendInfo) sent.get(0)[0]).name);
        assertEquals("FIREBASE_ML_SDK", request.sdkName);
        assertEquals(List.of("primary", "secondary"), List.of(request.primaryValue, request.secondaryValue));
        assertSame(mapped, request.payload.bytes);
        assertSame(encoder, request.payload.encoder);

        // A backend with no name sends nothing, so the count stays at the one request from the
        // first upload.
        new EventUploader(new BackendInfo(null, null, null), encoder, payload -> mapped, dependencies)
                .upload(new EventData(null, "event"));
        assertEquals(1, sent.size());
    }

    @Test
    public void errorHandlerLogsUnderTheScopeTag() {
        RuntimeException error = new RuntimeException("boom");
        // handleError answers true, and the log kept under the scope's tag holds the very
        // exception passed in.
        assertTrue(new LoggingErrorHandler(new Scope("sync"), false).handleError(error));
        assertSame(error, ShadowLog.getLogsForTag("sync").get(0).throwable);
    }

    @Test
    public void biometricCallbackInstallsTheCipherOrReportsTheErrorOnly() throws Exception {
        List<Object> outcomes = new ArrayList<>();
        AuthCallback app = new AuthCallback() {
            @Override
            public void onSuccess(Object result) {
                outcomes.add("success");
            }

            @Override
            public void onError(Exception error) {
                outcomes.add(error);
            }
        };
        SecureStorage storage = new SecureStorage(RuntimeEnvironment.getApplication(), new StorageCipherFactory());
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        new BiometricAuthCallback(storage, app).onSuccess(
                new BiometricPrompt.AuthenticationResult(new BiometricPrompt.CryptoObject(cipher), 2));
        assertSame(cipher, storage.storageCipher.cipher);
        assertEquals(List.of("success"), outcomes);

        outcomes.clear();
        // With no CryptoObject the callback reports a NullPointerException through onError, once,
        // and makes no success call.
        new BiometricAuthCallback(storage, app).onSuccess(new BiometricPrompt.AuthenticationResult(null, 2));
        assertEquals(1, outcomes.size());
        assertTrue(outcomes.get(0) instanceof NullPointerException);
    }

    @Test
    public void cacheKeysAreEqualByTheirThreeFields() {
        Primary primary = new Primary();
        Options options = new Options();
        KeyBuilder builder = new KeyBuilder();
        builder.primary = primary;
        builder.enabled = true;
        builder.options = options;
        CacheKey key = new CacheKey(builder);
        CacheKey same = new CacheKey(builder);
        assertEquals(key, same);
        assertEquals(key.hashCode(), same.hashCode());
        // A key built with enabled false differs from one built with true, though primary and
        // options are the same objects.
        builder.enabled = false;
        assertNotEquals(key, new CacheKey(builder));
    }

    @Test
    public void mappedValuesAndAbortedFlows() {
        // The iterator yields the value of each entry; an element that is not a Map.Entry fails
        // with ClassCastException instead of being skipped.
        MappedValueIterator values = new MappedValueIterator(List.<Object>of(Map.entry("a", 1), "x").iterator());
        assertEquals(1, values.next());
        assertThrows(ClassCastException.class, values::next);

        FlowConsumer collector = new FlowConsumer() {};
        FlowAbortedException aborted = new FlowAbortedException(collector);
        assertSame(collector, aborted.collector);
        // The exception keeps its collector and carries an empty stack trace.
        assertEquals(0, aborted.getStackTrace().length);
    }
}
