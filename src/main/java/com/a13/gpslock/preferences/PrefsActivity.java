/*
 * Opens the settings screen by placing PrefsFragment over the whole content area under its TAG.
 */
package com.a13.gpslock.preferences;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Hosts the settings screen, PrefsFragment.
 */
public class PrefsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new PrefsFragment(), PrefsFragment.TAG)
                    .commit();
        }
    }
}
