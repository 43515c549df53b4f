/*
 * Static helpers for formatting date and time text, hiding the soft keyboard, checking
 * connectivity with a toast warning, encoding an image view's picture as Base64, building a device
 * identifier and opening links. Most helpers catch exceptions, print the stack trace and return a
 * fallback such as an empty string or null instead of throwing. openLink relies on
 * isInternetConnectAvailable, and getDeviceID combines getDeviceName, getWifiMacID and
 * getAndroid_ID.
 */
package com.telteza.easytoapplypancard.Utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.telteza.ntmp.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class MyUtils {


    /**
     * Joins a month-day-year date and a 12-hour time with " at ", lowercasing the time so "3:07
     * PM" becomes "3:07 pm"; both formats use the English locale so month names and the AM/PM
     * marker do not follow the device language.
     */
    public static String getCurrentDateTime() {
        String DateTime = "";
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
            SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm a", Locale.ENGLISH);

            DateTime = sdf.format(calendar.getTime()) + " at " + timeFormat.format(calendar.getTime()).toLowerCase();

            LogUtils.printf("I am Date Time: " + DateTime);

            return DateTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return DateTime;
    }

    /**
     * When no view has focus, getCurrentFocus returns null and the resulting exception is caught,
     * so the keyboard simply stays shown.
     */
    public static void hideKeyBoard(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void hideSoftKeyboard(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

            // Same as hideKeyBoard except flag 0 is passed instead of HIDE_NOT_ALWAYS.
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Internet Connection Check
    public static boolean isInternetConnectAvailable(Context mContext) {

        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Reports a connection when the active network is connected, or failing that when either
        // the Wi-Fi or the mobile network is connected; a toast is shown only when the result is
        // false.
        boolean is3G = true, isWifi = true, isAvailable = false;

        NetworkInfo nInfoWifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (nInfoWifi == null || !nInfoWifi.isConnected())
            isWifi = false;

        NetworkInfo nInfo3G = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (nInfo3G == null || !nInfo3G.isConnected())
            is3G = false;

        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            isAvailable = true;
        } else if (isWifi || is3G)
            isAvailable = true;

        if (!isAvailable)
            Toast.makeText(mContext, "Check Your Internet Connection", Toast.LENGTH_SHORT).show();

        return isAvailable;
    }

    public static String getBase64strOfProfilePicture(ImageView img) {
        String encodedImage = "";
        Bitmap b = null;
        Bitmap scaled = null;
        try {
            img.buildDrawingCache();
            // A drawable that is not a BitmapDrawable, or no drawable at all, throws here, the
            // exception is caught, b stays null and an empty string is returned.
            b = ((BitmapDrawable) img.getDrawable()).getBitmap();
            // The picture is forced to 100 by 100 pixels whatever its aspect ratio, then
            // compressed as JPEG at quality 100.
            scaled = Bitmap.createScaledBitmap(b, 100, 100, true);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (b != null) {
            Log.d("d", "Bitmap ::" + b);
            ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
            scaled.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayBitmapStream);
            byte[] jpegBytes = byteArrayBitmapStream.toByteArray();
            // Base64.DEFAULT inserts line breaks into long output, so the string spans several
            // lines.
            encodedImage = Base64.encodeToString(jpegBytes, Base64.DEFAULT);
        }
        return encodedImage;
    }


    public static void showToast(final Context mContext, final String msg) {
        try {
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void printf(String msg) {
        try {
            System.out.println(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns "yyyy-MM-dd" text into a day without leading zero, English short month, comma and
     * year, so day "05" prints as "5"; unparseable input returns null.
     */
    public static String getUserDateFormat(String str) {
        String date = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date d = sdf.parse(str);
            date = new SimpleDateFormat("d MMM, yyyy", Locale.ENGLISH).format(d);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String getDeviceID(Context mContext) {
        String deviceID = "";
        try {
            final String deviceName = getDeviceName();
            final String wifiMac = getWifiMacID(mContext);
            final String androidId = getAndroid_ID(mContext);
            // The Android ID hash fills the high 64 bits, and the Wi-Fi MAC hash shifted left 32
            // bits combined with the device-name hash fills the low 64 bits; a null part throws,
            // and the caught exception leaves the result empty.
            UUID deviceUuid = new UUID(androidId.hashCode(), ((long) wifiMac.hashCode() << 32) | deviceName.hashCode());
            deviceID = deviceUuid.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceID;
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The case-sensitive prefix test stops the manufacturer being repeated. Manufacturer "abc"
        // with model "Z 10" gives "Abc Z 10", and model "abc z" gives "Abc Z" because capitalize
        // uppercases the first letter of each word.
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Uppercases the first letter at the start and the first letter after each whitespace; a
     * non-letter does not reset this, so "2nd gen" traces to "2Nd Gen". Null or empty input comes
     * back unchanged.
     */
    private static String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] arr = s.toCharArray();
        boolean capitalizeNext = true;
        String phrase = "";
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase += Character.toUpperCase(c);
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase += c;
        }
        return phrase;
    }

    public static String getWifiMacID(Context mContext) {
        String macAddress = "";
        try {
            WifiManager manager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = manager.getConnectionInfo();
            // Returns whatever the platform reports, possibly null; only an exception leaves the
            // empty default.
            macAddress = info.getMacAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return macAddress;
    }

    public static String getAndroid_ID(Context mContext) {
        return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Converts 24-hour "HH:mm:ss" text to 12-hour "hh:mm aa", so "14:05:00" becomes "02:05 PM".
     * Only ParseException is caught: bad text gives null, but null input throws.
     */
    public static String getAmPmFormat(String str) {
        String time = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            Date d = sdf.parse(str);
            time = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH).format(d);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Tries the page's app URI first; if no installed activity handles it,
     * ActivityNotFoundException triggers the browser URL instead, and a failure there is not
     * caught.
     */
    public static void openFacebookPageInFacebookApp(final Context mContext) {
        try {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000000")));
        } catch (ActivityNotFoundException e) {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/ExamplePage/")));
        }
    }

    /**
     * The connectivity check runs first and already shows its own toast when offline, in which
     * case no intent is started.
     */
    public static void openLink(Context mContext, String url) {
        try {
            if (isInternetConnectAvailable(mContext))
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
