package com.ls.realtimetranslation.util;

import android.os.SystemClock;

/**
 * Drops a tap that follows the last accepted one too closely, so one tap starts one action.
 */
public class PreventDoubleClickUtil {
    private static final long MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Starts one delay back, so the first tap is accepted even right after boot, when
     * elapsedRealtime is under 1000.
     */
    private static long lastClickTime = -MIN_CLICK_DELAY_TIME;

    public static boolean noDoubleClick() {
        // elapsedRealtime is not moved by changes to the wall clock.
        long now = SystemClock.elapsedRealtime();
        // State is static and shared, so an accepted tap blocks every guarded tap in the app for
        // one second.
        if (now - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
