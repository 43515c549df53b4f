/*
 * Holds four public string constants whose names cover play/pause, next, previous and stopping the
 * service.
 */
package com.telteza.ntmp.allservice;

public class Constants {
    public static final String PLAY_PAUSE = "Play_Pause";
    public static final String PLAY_NEXT = "Play_Next";
    public static final String PLAY_PREV = "Play_Prev";
    public static final String STOP_SERVICE = "Stop_Service";
}
