package unnamed;

import android.util.Log;

/** Logs the app's warnings under one tag. */
public class Logger2 {
    public static void log(String message) {
        Log.w("BudgetFlow", message);
    }
}
