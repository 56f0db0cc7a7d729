/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves. It only lets the app run:
 * no network, no ads. Only the members the app calls are here.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        /**
         * Offers no settings, unlike the SDK's builder.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
