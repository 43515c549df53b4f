/*
 * Single-method callback that passes one boolean, named isLoaded, to its implementer.
 */
package com.telteza.ntmp;

public interface OnPrepareEventListener {
    void isPrepared(boolean isLoaded);
}
