/*
 * Main control screen for clap detection. The round button flips the shared "running" preference
 * and starts or stops WhistleService to match, and its image shows the current state. Settings and
 * Info go through ANAMInterstitial when its RequestFlag is false, and otherwise open directly with
 * a slide transition. On creation the screen attaches a banner and a small native ad and, when
 * online, calls the interstitial preloader. Back goes to StartMenu. Activity3 resets "running"
 * when the alarm fires, so onResume redraws the button from the stored flag.
 */
package com.fendarex.findphone;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fendarex.findphone.AdClass.ANAMInterstitial;
import com.fendarex.findphone.AdClass.CommonBanner;
import com.fendarex.findphone.AdClass.SmallNativeCommon;
import com.fendarex.findphone.appUsage.ConnectionDetector;

import java.util.ArrayList;
import java.util.List;

public class FirstView extends Activity {
	private SharedPreferences prefs;
	private ImageView runApp;
	private LinearLayout settings,info;
	private ImageView back;
    private Context context = this;

	public List<Bitmap> packagesDrawablesNotInstalled = new ArrayList<Bitmap>();
	private ArrayList<String> packsNotInstalled = new ArrayList<String>();
	private boolean isback;
    Activity activity;
    ConnectionDetector cd;
    FrameLayout MainContainer;
    RelativeLayout adViewContainer;

	/**
	 * The flag is committed synchronously before it is read back, so the read sees the new value.
	 * For example, false becomes true and starts the service, while true becomes false and sends
	 * "stop", ends the service and removes notification 5, the same id Activity3 cancels. The
	 * image is refreshed in both cases.
	 */
	private void clickedRunApp() {
		prefs.edit().putBoolean("running", !prefs.getBoolean("running", false))
				.commit();
		if (prefs.getBoolean("running", false))
			openService();
		else {
			// The "stop" extra is delivered through startService before stopService ends the
			// service.
			Intent i = new Intent(getApplicationContext(), WhistleService.class);
			i.putExtra("action", "stop");
			startService(i);
			stopService(i);
            try {
                ((NotificationManager)getSystemService(NOTIFICATION_SERVICE)).cancel(5);
            } catch (Exception e) {
            }
		}
		refreshInfoOnOff();
	}
	
	/**
	 * The "start" extra is delivered to the service, and the toast tells the user that clapping
	 * now triggers the alarm.
	 */
	private void openService() {
		Intent i = new Intent(getApplicationContext(), WhistleService.class);
		i.putExtra("action", "start");
		startService(i);
        Toast.makeText(context,"CLAP HANDS TO TURN ON THE ALARM",Toast.LENGTH_LONG).show();
	}
	

	/**
	 * While detection is running, the button shows buttonoff, since a tap will turn it off.
	 * Otherwise it shows buttonsmoke.
	 */
	private void refreshInfoOnOff() {
		if (prefs.getBoolean("running", false)) {
            runApp.setImageResource(R.drawable.buttonoff);
        } else {
            runApp.setImageResource(R.drawable.buttonsmoke);
        }
	}




	@Override
	public void onBackPressed() {
		// Back always leads to StartMenu and finishes this screen rather than returning through
		// the stack.
		Intent iHome = new Intent(FirstView.this, StartMenu.class);
		startActivity(iHome);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.firstview);
        activity = this;
        cd = new ConnectionDetector(activity);


		prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

		runApp = (ImageView) findViewById(R.id.runApp);
		runApp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickedRunApp();
			}
		});

        isback = getIntent().getBooleanExtra("isback",false);

		settings = (LinearLayout) findViewById(R.id.settings);
		settings.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

                // When RequestFlag is false, the target class is handed to
                // ANAMInterstitial.loadANAMInterstitialAd. Otherwise the target opens directly and
                // this screen finishes before the slide animation is applied.
                if (ANAMInterstitial.RequestFlag == false)
                {
                    ANAMInterstitial.loadANAMInterstitialAd(FirstView.this, FirstView.this, SettingsView.class, "True");
                }
                else
                {
                    Intent myIntent = new Intent(FirstView.this, SettingsView.class);
                    FirstView.this.startActivity(myIntent);
                    finish();
                    FirstView.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
                }
			}
		});
        info = (LinearLayout) findViewById(R.id.info);
        info.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Mirrors the Settings handler, with InfoActivity as the target.
                if (ANAMInterstitial.RequestFlag == false)
                {
                    ANAMInterstitial.loadANAMInterstitialAd(FirstView.this, FirstView.this, InfoActivity.class, "True");
                }
                else
                {
                    Intent myIntent = new Intent(FirstView.this, InfoActivity.class);
                    FirstView.this.startActivity(myIntent);
                    finish();
                    FirstView.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
                }
            }
        });

		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

        LinearLayout llbanner = (LinearLayout) findViewById(R.id.banner);
        new CommonBanner(FirstView.this, llbanner);

        FrameLayout adsMain = (FrameLayout) findViewById(R.id.MainContainer);
        new SmallNativeCommon(FirstView.this, adsMain);

        // The interstitial is requested only when ConnectionDetector reports a connection, and any
        // exception is printed instead of stopping the screen.
        try {
            if (cd.isConnectingToInternet()) {
                ANAMInterstitial.loadANAMInterstitialAdLoaded(FirstView.this, FirstView.this, FirstView.class, "Fail");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

	@Override
	protected void onResume() {
		try {
			// Redraws the button because Activity3 may have cleared "running" while this screen
			// was in the background.
			refreshInfoOnOff();
		} catch (Exception e) {
		}	
		super.onResume();
	}

}
