package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Stand-in for the StartApp ad network's ads, which can't be had here: the network is never
 * reached, so no ad loads and none is shown.
 */
public class StartAppAd {
    public StartAppAd(Context context) {
    }

    /** Loads an ad into the slot, or an interstitial for showAd when the slot is null; says whether one came. */
    public boolean loadAd(ViewGroup slot) {
        return false;
    }

    /** Shows the loaded interstitial; says whether there was one. */
    public boolean showAd() {
        return false;
    }
}
