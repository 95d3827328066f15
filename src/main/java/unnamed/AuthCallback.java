package unnamed;

/** The outcome of an authentication. */
public interface AuthCallback {
    void onSuccess(Object result);

    void onError(Exception error);
}
