/*
 * Shows a two-page intro on the first launch and sends later launches straight to SplashActivity.
 * The stored value is "TRUE" once the intro has been finished. Otherwise the first image is shown.
 * The first tap of the button swaps in the second image and relabels the button "Start", and the
 * second tap stores "TRUE" and opens the splash screen.
 */
package com.fendarex.findphone;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.fendarex.findphone.Pref.AppPreferances;

public class AppIntro extends AppCompatActivity {
    Button btnNext;
    ImageView mainImage;
    int flag = 0;
    AppPreferances appPreferances;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appPreferances=new AppPreferances(this);
        // The value is compared as the exact string "TRUE", the same string written on the last
        // intro page.
        if (appPreferances.getIsFirstTimeLoading().equals("TRUE"))
        {
            Intent iHome = new Intent(AppIntro.this, SplashActivity.class);
            startActivity(iHome);
            finish();
        }
        else
        {
            setContentView(R.layout.activity_appintro);
            mainImage=(ImageView) findViewById(R.id.mainImage);
            btnNext=(Button) findViewById(R.id.btnNext);
            // flag tracks the page: 1 is the first image, 2 is the second image, and 3 is set
            // after leaving, so any extra taps before the activity closes do nothing.
            flag=1;
            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(flag==1)
                    {
                        flag=2;
                        mainImage.setImageResource(R.drawable.introtwo);
                        btnNext.setText("Start");
                    }
                    else if(flag==2)
                    {
                        flag=3;
                        startActivity(new Intent(AppIntro.this,SplashActivity.class));
                        appPreferances.setIsFirstTimeLoading("TRUE");
                        finish();
                    }
                }
            });
        }
    }
}
