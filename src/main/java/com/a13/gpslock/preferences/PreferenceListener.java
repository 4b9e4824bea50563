/*
 * Callback that PrefsFragment registers with the preference row to receive clicks on the row's
 * button.
 */
package com.a13.gpslock.preferences;

public interface PreferenceListener {
    void onPrefButtonClick();
}
