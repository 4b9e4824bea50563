/*
 * Static helpers for the UI and settings screens. The first group formats a location's accuracy
 * and speed in metric or imperial units, following the imperial preference, and shows "-" when
 * there is no location. The second group uses PackageManager to turn stored or given package names
 * into PrefAppListItem objects that carry the app's label and icon. It skips, or leaves empty, any
 * package that cannot be found.
 */
package com.a13.gpslock;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.a13.gpslock.preferences.PreferencesManager;
import com.a13.gpslock.preferences.selectapp.PrefAppListItem;

import java.util.ArrayList;
import java.util.List;

public class Utils {

    public static String getAccuracyText(Context context, Location lastLocation) {
        boolean imperial = PreferencesManager.getInstance().getPrefs(context).getBoolean(PreferencesManager.KEY_IMPERIAL, false);
        if (imperial) {
            // Accuracy comes in meters, so 10 m is shown as "32.8 ft"; String.format uses the
            // default locale, so the decimal separator can vary.
            return lastLocation == null ? "-" : String.format("%.1f", mToFt(lastLocation.getAccuracy())) + " ft";
        } else {
            return lastLocation == null ? "-" : String.format("%.1f", lastLocation.getAccuracy()) + " m";
        }
    }

    public static String getSpeedText(Context context, Location lastLocation) {
        boolean imperial = PreferencesManager.getInstance().getPrefs(context).getBoolean(PreferencesManager.KEY_IMPERIAL, false);
        String gpsSpeed;
        if (imperial) {
            // getSpeed is in m/s; multiplying by 3.6 gives km/h, which is then converted to miles,
            // so 10 m/s becomes 36 km/h and is shown as "22.4 mi/h".
            gpsSpeed = lastLocation == null ? "-" : String.format("%.1f", kmToMiles(lastLocation.getSpeed() * 3.6f)) + " mi/h";
        } else {
            // Here 3.6 is a double literal, so 10 m/s is shown as "36.0 km/h".
            gpsSpeed = lastLocation == null ? "-" : String.format("%.1f", lastLocation.getSpeed() * 3.6) + " km/h";
        }
        return gpsSpeed;
    }

    public static boolean isApiNonLowerThan(int version) {
        return Build.VERSION.SDK_INT >= version;
    }

    /**
     * Never returns null: when no package is stored, or the stored one is not installed, the
     * caller gets an item with none of its setters called.
     */
    public static PrefAppListItem getPrefAppItem(@NonNull Context context) {
        PrefAppListItem prefAppListItem = new PrefAppListItem();

        String appPackage = PreferencesManager.getInstance().getPrefs(context).getString(PreferencesManager.KEY_APP_NAME_TO_START, "");
        if (TextUtils.isEmpty(appPackage)) {
            return prefAppListItem;
        }

        PackageManager pm = context.getPackageManager();
        Drawable icon;
        String appName;
        try {
            icon = pm.getApplicationIcon(appPackage);
            // If this lookup throws, the icon already fetched is discarded, because the setters
            // below run only after both lookups succeed.
            ApplicationInfo applicationInfo = pm.getApplicationInfo(appPackage, PackageManager.GET_META_DATA);
            appName = (String) pm.getApplicationLabel(applicationInfo);
            prefAppListItem.setIcon(icon);
            prefAppListItem.setName(appName);
            prefAppListItem.setPackageName(appPackage);
            return prefAppListItem;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return prefAppListItem;
    }

    @NonNull
    public static List<PrefAppListItem> getAppItemListFromPackages(@NonNull Context context, @NonNull List<String> packages) {
        List<PrefAppListItem> items = new ArrayList<>();
        // Packages that cannot be found are skipped, so the result keeps the input order but can
        // be shorter than the input.
        for (String packageItem : packages) {
            final PackageManager pm = context.getPackageManager();
            Drawable icon;
            String appName;
            try {
                icon = pm.getApplicationIcon(packageItem);
                ApplicationInfo applicationInfo = pm.getApplicationInfo(packageItem, PackageManager.GET_META_DATA);
                appName = (String) pm.getApplicationLabel(applicationInfo);

                items.add(new PrefAppListItem(appName, packageItem, icon));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return items;
    }


    public static float kmToMiles(float gpsSpeed) {
        // 1 km = 0.621371 miles
        return gpsSpeed * 0.621371f;
    }

    public static float mToFt(float accuracyIn) {
        // 1 m = 3.28084 ft
        return accuracyIn * 3.28084f;
    }
}
