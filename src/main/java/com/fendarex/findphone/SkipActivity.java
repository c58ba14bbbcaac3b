/*
 * Entry screen that initialises the ad SDK and shows a three-column grid of store links through
 * MoreAppBannerAdapter, with banner and native ad views attached. When online, it preloads an
 * interstitial. Tapping the skip area either hands the move to StartMenu to the interstitial
 * helper or starts StartMenu directly, depending on ANAMInterstitial.RequestFlag.
 */
package com.fendarex.findphone;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fendarex.findphone.AdClass.ANAMInterstitial;
import com.fendarex.findphone.AdClass.CommonBanner;
import com.fendarex.findphone.AdClass.CommonUtilities;
import com.fendarex.findphone.AdClass.SmallNativeCommon;
import com.fendarex.findphone.appUsage.ConnectionDetector;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.ArrayList;

public class SkipActivity extends AppCompatActivity implements View.OnClickListener {
    LinearLayout skip;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The SDK is initialised before the layout is inflated and before any ad helper is
        // created, using the key held in CommonUtilities.
        StartAppSDK.init(this, CommonUtilities.startAppKey, true);
        setContentView(R.layout.activity_skip);

       skip = (LinearLayout) findViewById(R.id.skip);
       skip.setOnClickListener(this);

        // Each entry pairs a display name, a store package id and a drawable. The spaces around
        // each name are part of the text the adapter scrolls as a marquee.
        ArrayList<CommonAllApp> horizontalList = new ArrayList<>();
        horizontalList.add(new CommonAllApp("  Find Phone By Clapping : Clap to Find Phone   ",
                "com.fendarex.findphone", R.drawable.ad1));
        horizontalList.add(new CommonAllApp("  Full Screen Video Status  ",
                "com.fendarex.fullscreenvideo", R.drawable.ad2));
        horizontalList.add(new CommonAllApp("  GPS Navigation , Earth Map  ",
                "com.fendarex.gpsnavigation", R.drawable.ad3));
        horizontalList.add(new CommonAllApp("  How to Know SIM Owner Details  ",
                "com.fendarex.howtoknowsim", R.drawable.ad4));
        horizontalList.add(new CommonAllApp("  Insta Square Photo Editor  ",
                "com.fendarex.instasquare", R.drawable.ad5));
        horizontalList.add(new CommonAllApp("  My Photo Phone Dialer  ",
                "com.fendarex.photophone", R.drawable.ad6));
        horizontalList.add(new CommonAllApp("  Navratri Photo Frame , Status & Wallpaper  2018   ",
                "com.fendarex.navratriphoto", R.drawable.ad7));
        horizontalList.add(new CommonAllApp("  RTO View Vehicle Details  ",
                "com.fendarex.rtoview", R.drawable.ad8));
        horizontalList.add(new CommonAllApp("  Touch Retouch - Remove Object   ",
                "com.fendarex.touchretouch", R.drawable.ad9));
        horizontalList.add(new CommonAllApp("  Universal AC Remote   ",
                "com.fendarex.universalac", R.drawable.ad10));
        horizontalList.add(new CommonAllApp("  Universal TV Remote   ",
                "com.fendarex.universaltv", R.drawable.ad11));
        horizontalList.add(new CommonAllApp("  Video Joiner Audio Mixer Edit Crop Cut   ",
                "com.fendarex.videojoiner", R.drawable.ad12));
        horizontalList.add(new CommonAllApp("  Voice Screen Lock  ",
                "com.fendarex.voicescreen", R.drawable.ad13));
        horizontalList.add(new CommonAllApp("  Voter ID Online Services  ",
                "com.fendarex.voterid", R.drawable.ad14));
        RecyclerView recycler_view_list = (RecyclerView) findViewById(R.id.TrendingAllApps_recycler_view);
        // Three columns: the 14 entries fill four full rows and a fifth row of two.
        recycler_view_list.setLayoutManager(new GridLayoutManager(this, 3));
        // The adapter keeps this same list and reorders it in place after each tap.
        MoreAppBannerAdapter horizontalAdapter = new MoreAppBannerAdapter(horizontalList, this);
        recycler_view_list.setAdapter(horizontalAdapter);


        LinearLayout banner = (LinearLayout) findViewById(R.id.banner);
        new CommonBanner(this, banner);

        FrameLayout native1 = (FrameLayout) findViewById(R.id.MainContainer);
        new SmallNativeCommon(this, native1);
        // Preloading is skipped when offline. Any exception from the detector or the helper is
        // only logged, so the screen still opens.
        try {
            if (new ConnectionDetector(this).isConnectingToInternet()) {
                ANAMInterstitial.loadANAMInterstitialAdLoaded(this, this, SkipActivity.class, "Fail");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // When RequestFlag is false, the helper receives StartMenu.class and this activity does
        // not navigate itself. Otherwise the activity starts StartMenu, finishes, and applies the
        // slide animation, which must follow startActivity and finish to take effect.
        if (!ANAMInterstitial.RequestFlag){
            ANAMInterstitial.loadANAMInterstitialAd(this, this, StartMenu.class, "True");
        }else{
            startActivity(new Intent(SkipActivity.this, StartMenu.class));
            finish();
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
    }
}
