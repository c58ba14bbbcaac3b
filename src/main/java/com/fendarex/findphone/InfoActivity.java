/*
 * Shows a static info screen with a banner ad and a native ad, and returns to FirstView when
 * either the back icon or the system back key is used. Both paths start FirstView and finish this
 * activity, so the info screen is not left on the back stack.
 */
package com.fendarex.findphone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fendarex.findphone.AdClass.CommonBanner;
import com.fendarex.findphone.AdClass.SmallNativeCommon;
import com.fendarex.findphone.appUsage.ConnectionDetector;

public class InfoActivity extends AppCompatActivity
{
	FrameLayout MainContainer;
	ConnectionDetector cd;
	RelativeLayout adViewContainer;
	Activity activity;
	private ImageView back;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
		back = (ImageView) findViewById(R.id.back);

		back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(InfoActivity.this, FirstView.class));
				finish();
			}
		});

		// The ad helpers take this activity as their context and fill the banner and MainContainer
		// views.
		activity = this;
		cd = new ConnectionDetector(activity);
		LinearLayout banner = (LinearLayout) findViewById(R.id.banner);
		new CommonBanner(this, banner);

		FrameLayout native1 = (FrameLayout) findViewById(R.id.MainContainer);
		new SmallNativeCommon(this, native1);
	}

	@Override
	public void onBackPressed()
	{
		startActivity(new Intent(this, FirstView.class));
		finish();
	}
}
