// Stand-in for the GDT (Tencent) ad SDK: the "no ad" answer every stand-in request gives, on the main thread.
package com.qq.e.comm.util;

import android.os.Handler;
import android.os.Looper;

public class NoFill {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static AdError error() {
        return new AdError(5004, "no ad (stand-in SDK)");
    }

    public static void post(Runnable r) {
        HANDLER.post(r);
    }
}
