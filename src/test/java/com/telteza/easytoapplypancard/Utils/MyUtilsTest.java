/*
 * Checks MyUtils' date, time and device-name formatting, with Robolectric's ShadowBuild supplying
 * the manufacturer and model.
 */
package com.telteza.easytoapplypancard.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class MyUtilsTest {

    @Test
    public void formatsDatesAndTimesAndNamesTheDevice() {
        // The day is printed without a leading zero, and the month as its three-letter short name.
        assertEquals("5 Mar, 2024", MyUtils.getUserDateFormat("2024-03-05"));
        // Input in any other pattern yields null rather than an exception.
        assertNull(MyUtils.getUserDateFormat("5 March 2024"));
        // 13:05:00 becomes a 12-hour clock with a two-digit hour: 01:05 PM.
        assertEquals("01:05 PM", MyUtils.getAmPmFormat("13:05:00"));
        assertNull(MyUtils.getAmPmFormat("1 pm"));

        ShadowBuild.setManufacturer("abc");
        ShadowBuild.setModel("Z 10");
        // The manufacturer "abc" is capitalised and then joined to the model with one space.
        assertEquals("Abc Z 10", MyUtils.getDeviceName());
        // A model that starts with the manufacturer is not repeated, and each word is capitalised.
        ShadowBuild.setModel("abc z");
        assertEquals("Abc Z", MyUtils.getDeviceName());
    }
}
