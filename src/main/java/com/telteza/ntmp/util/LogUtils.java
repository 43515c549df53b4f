package com.telteza.ntmp.util;

public class LogUtils {

    /**
     * Debugging info
     * @param text: debug content
     */
    public static void printf(String text) {
        System.out.println(text);
    }
}
