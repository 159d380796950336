/*
 * Static helpers that format the current time or a millisecond timestamp with a SimpleDateFormat
 * pattern in the default locale and time zone. They also read the current time in whole seconds
 * and turn a second count into an hh:mm:ss countdown string.
 */
package com.lorrilia.mmd.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateUtils {

    public static String formatNow(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    public static String formatDate(long timeInMillis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(timeInMillis));
    }

    public static long currentTimeSeconds() {
        // Dividing by 1000 truncates the milliseconds.
        return Long.valueOf(String.valueOf(System.currentTimeMillis() / 1000));
    }

    /**
     * Splits the count into hours, minutes and seconds, each padded to at least two digits; hours
     * do not wrap at a day. Example: 3725 gives 1 hour and a remainder of 125, which is 2 minutes
     * and 5 seconds, so "01:02:05"; 59 gives "00:00:59".
     */
    public static String formatCountdown(int durationInSecond) {
        int h = 0;
        int d = 0;
        int s = 0;
        int temp = durationInSecond % 3600;
        if (durationInSecond >= 3600) {
            h = durationInSecond / 3600;
            if (temp != 0) {
                if (temp >= 60) {
                    d = temp / 60;
                    if (temp % 60 != 0) {
                        s = temp % 60;
                    }
                } else {
                    s = temp;
                }
            }
        } else {
            d = durationInSecond / 60;
            if (durationInSecond % 60 != 0) {
                s = durationInSecond % 60;
            }
        }

        String hours = h < 10 ? "0" + h : h + "";
        String minutes = d < 10 ? "0" + d : d + "";
        String seconds = s < 10 ? "0" + s : s + "";
        return hours + ":" + minutes + ":" + seconds;
    }

}
