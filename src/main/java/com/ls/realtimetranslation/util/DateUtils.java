package com.ls.realtimetranslation.util;

import java.util.Locale;

public class DateUtils {
    /** A duration in milliseconds as hours:minutes:seconds, e.g. 65000 gives "00:01:05". */
    public static String getFormatHMS(long millis) {
        // Sub-second remainders are dropped, so 65999 also gives "00:01:05".
        long seconds = millis / 1000;
        // Hours do not wrap at 24: 90000000 ms gives "25:00:00".
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
