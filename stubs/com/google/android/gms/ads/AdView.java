/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves. It only lets the app run:
 * no network, no ads. Only the members the app calls are here.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * An empty banner view as large as its ad size: it ignores its unit id and loads nothing.
 */
public class AdView extends View {
    private AdSize adSize;

    /**
     * A plain View here, while the SDK's AdView is a ViewGroup that holds the ad.
     */
    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final float density = getResources().getDisplayMetrics().density;
        if (adSize == null) {
            setMeasuredDimension(0, 0);
        } else {
            setMeasuredDimension((int) (adSize.width * density), (int) (adSize.height * density));
        }
    }

    public void loadAd(AdRequest request) {
    }
}
