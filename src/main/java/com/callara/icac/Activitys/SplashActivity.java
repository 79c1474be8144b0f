package com.callara.icac.Activitys;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.callara.icac.BaseActivity;

/**
 * Launcher with no layout. Opens the language list until a language has been picked (the
 * "locked" flag LanguageAdapter writes), afterwards the start screen.
 */
public class SplashActivity extends BaseActivity {
    public static SharedPreferences prefs_Lang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs_Lang = getSharedPreferences("Language", MODE_PRIVATE);
        boolean locked = prefs_Lang.getBoolean("locked", false);
        Intent i;
        if (locked) {
            i = new Intent(SplashActivity.this, StratActivity.class);
        } else {
            i = new Intent(SplashActivity.this, LanguageActivity.class);
        }
        startActivity(i);
        finish();
    }
}
