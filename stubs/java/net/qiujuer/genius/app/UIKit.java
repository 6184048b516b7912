/*
 * Stand-in for Genius-Android kit-handler's UIKit (net.qiujuer.genius.app.UIKit, not served by any
 * Maven registry). Written from the app's one call: runOnMainThreadAsync posts a Runnable to the
 * main thread.
 */
package net.qiujuer.genius.app;

import android.os.Handler;
import android.os.Looper;

public final class UIKit {

    private static Handler handler;

    private UIKit() {
    }

    private static synchronized Handler handler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    /** Runs the runnable on the main thread later, without waiting for it. */
    public static void runOnMainThreadAsync(Runnable runnable) {
        handler().post(runnable);
    }
}
