/*
 * Posts one delayed task on a Handler made on the main thread in onCreate; when SPLASH_MILLIS have
 * passed it starts SkipActivity, and finish removes this screen from the back stack so back from
 * there does not return here.
 */
package com.fendarex.findphone;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

/**
 * Shows the app's name briefly, then opens SkipActivity and finishes.
 */
public class SplashActivity extends AppCompatActivity {
    /**
     * Delay in milliseconds; the tests advance the looper 3000 ms, past it.
     */
    private static final int SPLASH_MILLIS = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashActivity.this, SkipActivity.class));
                finish();
            }
        }, SPLASH_MILLIS);
    }
}
