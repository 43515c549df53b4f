package com.telteza.ntmp;

import org.json.JSONObject;

/**
 * Delivers a JSON result, a success flag and its position.
 */
public interface OnResultReceiver {
    void onResult(JSONObject object, boolean status, int position);
}
