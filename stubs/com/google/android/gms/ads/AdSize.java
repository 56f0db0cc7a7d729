/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves. It only lets the app run:
 * no network, no ads. Only the members the app calls are here.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    /**
     * Width and height in dp.
     */
    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * An anchored banner size for this width in dp, 50 dp high.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // Always 50 dp high, whereas the SDK picks the height for the device.
        return new AdSize(width, 50);
    }
}
