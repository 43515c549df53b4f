package com.telteza.ntmp.others;

import java.util.Locale;

/**
 * Time and progress conversions for the player screens.
 */
public class Utils {

    /**
     * Formats a time as m:ss, or h:mm:ss from one hour on; 185000 gives "3:05".
     */
    public static String formatTimeMillis(long milliseconds) {
        long totalSeconds = milliseconds / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }

    /**
     * The current position as a whole percentage (0-100) of total; 0 when total is not known.
     */
    public static int getProgressPercentage(long currentDuration, int totalDuration) {
        if (totalDuration <= 0) {
            return 0;
        }
        long percentage = Math.round(currentDuration * 100.0 / totalDuration);
        return (int) Math.max(0, Math.min(100, percentage));
    }

    /**
     * The reverse of getProgressPercentage: a 0-100 progress back to milliseconds of total.
     */
    public static int progressToTimer(int progress, int totalDuration) {
        return (int) ((long) progress * totalDuration / 100);
    }
}
