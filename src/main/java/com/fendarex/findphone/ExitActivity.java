/*
 * Shows the exit screen: six promoted-app tiles whose captions scroll with a marquee animation.
 * Tapping a tile opens that app's Play Store listing by package name. The close button and the
 * back key both end every activity in the task and then terminate the process, so leaving this
 * screen always exits the app instead of returning to the previous screen.
 */
package com.fendarex.findphone;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendarex.findphone.appUsage.ConnectionDetector;

public class ExitActivity extends AppCompatActivity {
    TextView txtepf, txtvillage, txtfind, txtsim, txtrto, txtphone;

    Activity activity;
    ConnectionDetector cd;
    FrameLayout MainContainer;
    RelativeLayout adViewContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);

        activity = this;
        cd = new ConnectionDetector(activity);
        txtepf = (TextView) findViewById(R.id.txtepf);
        txtvillage = (TextView) findViewById(R.id.txtvillage);
        txtfind = (TextView) findViewById(R.id.txtfind);
        txtsim = (TextView) findViewById(R.id.txtsim);
        txtrto = (TextView) findViewById(R.id.txtrto);
        txtphone = (TextView) findViewById(R.id.txtphone);
        // One Animation instance is started on all six captions, so they move in step.
        Animation animation = AnimationUtils.loadAnimation(ExitActivity.this, R.anim.marquee);
        txtepf.startAnimation(animation);
        txtvillage.startAnimation(animation);
        txtfind.startAnimation(animation);
        txtsim.startAnimation(animation);
        txtrto.startAnimation(animation);
        txtphone.startAnimation(animation);
        // Each tile passes a fixed package id to getApp. To change a promoted app, change only the
        // string.
        findViewById(R.id.adepf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getApp("com.visa.epfbalance");
            }
        });
        findViewById(R.id.advillage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getApp("com.visa.allvillagemap");
            }
        });
        findViewById(R.id.adsimown).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getApp("com.visa.howtoknowsim");
            }
        });
        findViewById(R.id.adrto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getApp("com.visa.rtoview");
            }
        });
        findViewById(R.id.adfind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getApp("com.visa.gpsnavigation");
            }
        });
        findViewById(R.id.adphone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getApp("com.visa.photophone");
            }
        });
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitapp();
            }
        });
    }

    /**
     * finishAffinity (API 16 and up) finishes this activity and the ones below it in the task.
     * System.exit(0) then ends the process on every version, so on older devices the process exit
     * alone closes the app.
     */
    private void exitapp() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            finishAffinity();
        }
        System.exit(0);
    }

    /**
     * Builds a store details URL with the package id as the id query value, and lets the system
     * pick the app that handles ACTION_VIEW for it.
     */
    private void getApp(String ids) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id="
                        + ids));
        startActivity(intent);
    }

    /**
     * Back follows the same path as the close button.
     */
    @Override
    public void onBackPressed() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            finishAffinity();
        }
        System.exit(0);
    }


}
