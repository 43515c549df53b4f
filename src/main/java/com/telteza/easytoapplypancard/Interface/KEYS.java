/*
 * Shared constants: a request code, the "en" and "hn" language codes, and two web link strings.
 */
package com.telteza.easytoapplypancard.Interface;

public interface KEYS {
    int LANG_SELECTION = 1010;
    String ENGLISH = "en";
    String HINDI = "hn";
    String ONLINE_EARN_TIPS_WEB_LINK = "http://site-one.example/";
    String SOVJANTA_WEB_LINK = "http://site-two.example/";
}
