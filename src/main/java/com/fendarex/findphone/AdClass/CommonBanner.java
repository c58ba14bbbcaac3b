package com.fendarex.findphone.AdClass;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.startapp.android.publish.adsCommon.StartAppAd;

/**
 * Fills the banner slot with an ad, and hides the slot when none comes.
 */
public class CommonBanner {
    public CommonBanner(Context context, LinearLayout banner) {
        if (!new StartAppAd(context).loadAd(banner)) {
            banner.setVisibility(View.GONE);
        }
    }
}
