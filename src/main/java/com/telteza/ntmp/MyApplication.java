package com.telteza.ntmp;

/**
 * Holds the player's stopped flag. It stays true until a track plays and goes back to true when
 * the player is stopped.
 */
public class MyApplication {

    private static boolean stopped = true;

    public static boolean isStopped() {
        return stopped;
    }

    public static void setStopped(boolean stopped) {
        MyApplication.stopped = stopped;
    }
}
