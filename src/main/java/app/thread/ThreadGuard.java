/*
 * Tells whether the calling thread runs the main looper; `ensureUiThread` throws
 * `IllegalStateException` when it does not.
 */
package app.thread;

import android.os.Looper;

public class ThreadGuard {
    public static void ensureUiThread() {
        if (!ThreadGuard.isUiThread()) throw new IllegalStateException("ensureUiThread: thread check failed");
    }

    public static boolean isUiThread() {
        Looper looper = Looper.myLooper();
        Looper uiLooper = Looper.getMainLooper();
        // On a thread without a looper, `myLooper` is null, and the comparison gives false.
        return uiLooper.equals(looper);
    }
}
