package com.dradavan.show.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.dradavan.show.R;
import com.dradavan.show.utils.JumpUtils;

/**
 * Launcher splash: shows the app name for a moment, then opens MainActivity and closes itself.
 */
public class LoadingActivity extends AppCompatActivity {

    private static final long SPLASH_TIME = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Left with back during the splash: do not open the main page any more.
                if (!isFinishing()) {
                    JumpUtils.intentToMainPage(LoadingActivity.this);
                    finish();
                }
            }
        }, SPLASH_TIME);
    }
}
