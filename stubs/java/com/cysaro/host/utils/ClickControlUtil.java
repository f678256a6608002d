// Stand-in for the host app's library: swallows repeated taps.
package com.cysaro.host.utils;

import android.os.SystemClock;

public class ClickControlUtil {
    private static final long LOCK_MS = 1000;
    private long lastClick = -LOCK_MS;

    /** True while a click within the last second holds the lock; otherwise takes the lock. */
    public boolean checkClickLock() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClick < LOCK_MS) {
            return true;
        }
        lastClick = now;
        return false;
    }
}
