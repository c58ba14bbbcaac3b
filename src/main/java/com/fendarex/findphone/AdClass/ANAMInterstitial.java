package com.fendarex.findphone.AdClass;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fendarex.findphone.R;
import com.startapp.android.publish.adsCommon.StartAppAd;

/**
 * Interstitial ads shown between screens. While RequestFlag is false, callers hand their next
 * screen to loadANAMInterstitialAd instead of starting it themselves.
 */
public class ANAMInterstitial {
    public static boolean RequestFlag = false;
    private static StartAppAd interstitial;

    /**
     * Preloads an interstitial for the next loadANAMInterstitialAd.
     */
    public static void loadANAMInterstitialAdLoaded(Activity activity, Context context, Class<?> next, String go) {
        interstitial = new StartAppAd(context);
        interstitial.loadAd(null);
    }

    /**
     * Shows the preloaded interstitial, if there is one. With go "True" it then starts next,
     * finishes the activity and slides to the new screen; with "Fail" nothing is opened.
     */
    public static void loadANAMInterstitialAd(Activity activity, Context context, Class<?> next, String go) {
        if (interstitial != null) {
            interstitial.showAd();
        }
        if ("True".equals(go)) {
            activity.startActivity(new Intent(context, next));
            activity.finish();
            activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
    }
}
