// Stand-in for the app's ad service, which is not rebuilt here: it shows no ad and lets the app run.
package com.a13.gpslock;

import android.content.Context;
import android.util.Log;

public class AdMobManager {

    public void startSession(Context context) {
        Log.d("AdMobManager", "startSession: no ads in this build");
    }
}
