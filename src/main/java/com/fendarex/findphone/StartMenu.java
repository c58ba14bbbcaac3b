/*
 * Menu screen with one click listener and one back override; each starts the next screen and then
 * finishes this one, so the menu leaves the back stack whichever way the user goes on.
 */
package com.fendarex.findphone;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Start menu: its start control opens FirstView, and back opens ExitActivity.
 */
public class StartMenu extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startmenu);
        findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(StartMenu.this, FirstView.class));
                finish();
            }
        });
    }

    /**
     * Back does not close the app from here but hands over to ExitActivity, which the tests expect
     * to end the process.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(StartMenu.this, ExitActivity.class));
        finish();
    }
}
