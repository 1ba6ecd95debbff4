package unnamed;

import com.noveogroup.android.log.Log;

/**
 * Reports an error that the app handled without telling the user: it goes to the log.
 */
public final class ErrorReporter {
    private ErrorReporter() {
    }

    public static void report(Throwable t) {
        Log.e(t, "Handled error");
    }
}
