package com.fendarex.findphone.AdClass;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.startapp.android.publish.adsCommon.StartAppAd;

/**
 * Fills the native ad slot with an ad, and hides the slot when none comes.
 */
public class SmallNativeCommon {
    public SmallNativeCommon(Context context, FrameLayout container) {
        if (!new StartAppAd(context).loadAd(container)) {
            container.setVisibility(View.GONE);
        }
    }
}
