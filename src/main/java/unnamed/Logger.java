package unnamed;

import android.util.Log;

public final class Logger {
    private Logger() {}

    /** Logs an error with its stack trace under tag. */
    public static void log(String tag, Throwable error) {
        Log.e(tag, String.valueOf(error.getMessage()), error);
    }

    /** Logs one of the app's warnings under the app's tag. */
    public static void warn(String message) {
        Log.w("BudgetFlow", message);
    }
}
