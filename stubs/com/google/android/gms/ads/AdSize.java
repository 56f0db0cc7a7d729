/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves. It only lets the app run:
 * no network, no ads. Only the members the app calls are here.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private final int width;

    private AdSize(int width) {
        this.width = width;
    }

    /**
     * An adaptive banner size for this width in dp.
     */
    public static AdSize a(Context context, int width) {
        return new AdSize(width);
    }
}
