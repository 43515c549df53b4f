package com.telteza.ntmp;

import org.json.JSONObject;

/**
 * Delivers the current track's JSON entry, whether it is playing, and its index in the list.
 */
public interface OnResultReceiver {
    void onResult(JSONObject object, boolean isPlaying, int position);
}
