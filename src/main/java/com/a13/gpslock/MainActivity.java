/*
 * Shows live status for a background GpsService and lets the user start ("lock") or stop ("free")
 * it, copy the current coordinates, refresh assisted-GPS data, pin a home-screen shortcut and
 * launch a preferred app. The service reports back through two local broadcasts, which are
 * registered in onResume and unregistered in onPause. "update-stats" triggers updateStats, which
 * reads the satellites and last location from the GpsManager singleton and redraws the panel.
 * "update_gps_state" can launch the preferred app once a fix arrives. PreferencesManager settings
 * pick the units, the coordinate format and the fast-launch behaviour.
 */
package com.a13.gpslock;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.GpsSatellite;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.a13.gpslock.preferences.PreferencesManager;
import com.a13.gpslock.preferences.PrefsActivity;
import com.a13.gpslock.preferences.selectapp.DialogAppList;
import com.a13.gpslock.preferences.selectapp.PrefAppListItem;
import com.neurenor.permissions.PermissionsHelper;

import java.util.Locale;

/**
 * Permission requests go through the inherited requestPermissions, which takes a grant callback.
 * When it returns true the service starts at once. Otherwise startService runs only from the
 * callback, and only if fine location was granted.
 */
public class MainActivity extends PermissionActivity
        implements NavigationView.OnNavigationItemSelectedListener, DialogAppList.AppListListener {

    public static final String TAG = "MainActivity";

    @BindView(R.id.accuracyTextView)
    TextView mAccuracyTextView;
    @BindView(R.id.speedTextView)
    TextView mSpeedTextView;
    @BindView(R.id.latitudeTextView)
    TextView mLatitudeTextView;
    @BindView(R.id.longitudeTextView)
    TextView mLongitudeTextView;
    @BindView(R.id.globeView)
    GlobeView mGlobeView;
    @BindView(R.id.inuseTextView)
    TextView mInuseTextView;
    @BindView(R.id.freeGpsButton)
    View mFreeGpsButton;
    @BindView(R.id.lockGpsButton)
    View mLockGpsButton;
    @BindView(R.id.ib_fast_launch_app)
    ImageButton mBtnFastLaunchApp;
    @BindView(R.id.ib_fast_launch_app_list)
    ImageButton mBtnFastLaunchAppList;

    /**
     * Set by the first back press and cleared by a posted Runnable 2000 ms later. A second press
     * inside that window exits the app.
     */
    private boolean doubleBackToExitPressedOnce = false;
    /**
     * Limits the automatic permission request and service start to the first onResume of this
     * activity instance. Returning from settings or another app does not restart a service the
     * user freed.
     */
    private boolean firstOnResume = true;
    private AdMobManager mAdMobManager = new AdMobManager();

    @OnClick(R.id.lockGpsButton)
    void onLockGps() {
        // The same grant-or-callback pattern as in onResume: a denied fine-location permission
        // means the service is never started.
        if (requestPermissions((grantResponse) -> {
            PermissionsHelper.PermissionGrant fineLocationGranted = grantResponse.get(Manifest.permission.ACCESS_FINE_LOCATION);
            if (fineLocationGranted == PermissionsHelper.PermissionGrant.GRANTED) {
                startService();
            }
        })) {
            startService();
        }
    }

    @OnClick(R.id.freeGpsButton)
    void onFreeGps() {
        freeGPS();
    }

    @OnClick(R.id.ib_fast_launch_app_list)
    void showDialogAppList() {
        DialogAppList dialogAppList = DialogAppList.newInstance();
        dialogAppList.show(getSupportFragmentManager(), DialogAppList.TAG);
        // The listener is attached after show, and the user's pick arrives in onSelected.
        dialogAppList.setAppListListener(MainActivity.this);
    }

    @OnClick(R.id.ib_fast_launch_app)
    void startSelectedApp() {
        // Reads the stored preferred app. Nothing happens when there is none or its package name
        // is empty.
        PrefAppListItem prefAppItem = Utils.getPrefAppItem(MainActivity.this);
        if (prefAppItem != null && !TextUtils.isEmpty(prefAppItem.getPackageName())) {
            Intent intent = getPackageManager().getLaunchIntentForPackage(prefAppItem.getPackageName());
            // Any exception becomes a toast. This includes the one thrown for a null intent, which
            // getLaunchIntentForPackage returns when the package has no launchable activity.
            try {
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(this, R.string.failed_to_launch_the_app, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Both fast-launch buttons are shown and hidden together; only the single-app button carries
     * the stored icon.
     */
    private void showFastSelectedAppLaunchButtons(PrefAppListItem prefAppListItem) {
        mBtnFastLaunchApp.setImageDrawable(prefAppListItem.getIcon());
        mBtnFastLaunchApp.setVisibility(View.VISIBLE);
        mBtnFastLaunchAppList.setVisibility(View.VISIBLE);
    }

    private void hideFastSelectedAppLaunchButton() {
        mBtnFastLaunchApp.setVisibility(View.GONE);
        mBtnFastLaunchAppList.setVisibility(View.GONE);
    }

    /**
     * On KitKat and later, any LOCATION_MODE other than OFF counts as enabled, and a missing
     * setting counts as disabled. On older releases, a non-empty allowed-providers list means
     * enabled: "gps,network" gives true, while an empty or null value gives false.
     */
    public static boolean isLocationEnabled(Context context) {
        int locationMode = Settings.Secure.LOCATION_MODE_OFF;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
                return locationMode != Settings.Secure.LOCATION_MODE_OFF;
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    /**
     * Only warns with a toast; it never opens the system location settings.
     */
    void showLocationEnableLocationServicesPrompt() {
        boolean enabled = isLocationEnabled(this);
        if (!enabled) {
            Toast.makeText(this, R.string.please_enable_location_services, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Must run after setContentView, because the BindView fields are looked up in the inflated
        // layout and stay null until then.
        ButterKnife.bind(this);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        mAdMobManager.startSession(this);
    }

    /**
     * An open drawer consumes the back press. Otherwise the double-press rule applies.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (doubleBackToExitPressedOnce) {
                onExit();
                return;
            }
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Press BACK once again to exit", Toast.LENGTH_SHORT).show();
            // The Handler is bound to the main thread's looper, so the reset runs on the UI thread
            // 2000 ms after the first press.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Each handled item still falls through to the super call, whose result is returned.
        if (id == R.id.action_agps_update) {
            updateAGps();
        } else if (id == R.id.action_copy_coordinates) {
            copyCoordinates();
        } else if (id == R.id.action_add_shortcut) {
            addShortcutToHomeScreen(MainActivity.this);
        } else if (id == R.id.action_settings) {
            startPrefActivity();
        }

        return super.onOptionsItemSelected(item);
    }

    private void updateAGps() {
        // aGpsUpdate reports success as a boolean, and each outcome gets its own long toast.
        if (GpsManager.getInstance().aGpsUpdate()) {
            Toast.makeText(MainActivity.this, R.string.agps_has_updated, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(MainActivity.this, R.string.agps_error_updated, Toast.LENGTH_LONG).show();
        }
    }

    private void startPrefActivity() {
        Intent intent = new Intent(MainActivity.this, PrefsActivity.class);
        startActivity(intent);
    }

    private void copyCoordinates() {
        // Chooses degrees:minutes:seconds when true and five-decimal degrees when false, the same
        // choice updateStats makes for the on-screen text.
        boolean gpsLocation = PreferencesManager.getInstance().getPrefs(MainActivity.this)
                .getBoolean(PreferencesManager.GPS_LOCATION_DEGREES, false);
        Location lastKnownLocation = null;
        // The location is read only while the service runs, so a fix left over from a stopped
        // session is never copied.
        if (GpsService.isRunning()) {
            lastKnownLocation = GpsManager.getInstance().getLastKnownLocation();
        }
        String latText;
        String lonText;
        if (lastKnownLocation != null) {
            if (gpsLocation) {
                latText = Location.convert(lastKnownLocation.getLatitude(),
                        Location.FORMAT_SECONDS);
                lonText = Location.convert(lastKnownLocation.getLongitude(),
                        Location.FORMAT_SECONDS);
            } else {
                // Uses the default locale, so the decimal separator follows the device. For
                // example, 52.520008 becomes "52.52001", or "52,52001" in a comma-decimal locale.
                latText = String.format(Locale.getDefault(), "%.5f",
                        lastKnownLocation.getLatitude());
                lonText = String.format(Locale.getDefault(), "%.5f",
                        lastKnownLocation.getLongitude());
            }
            copyCoordinatesToClipboard(latText, lonText);
        } else {
            Toast toast = Toast.makeText(MainActivity.this,
                    R.string.coordinates_not_received, Toast.LENGTH_LONG);
            toast.show();
        }
    }

    private void copyCoordinatesToClipboard(@NonNull String latText, @NonNull String lonText) {
        String coordinates = latText + ", " + lonText;

        // If the clipboard service is unavailable, the method returns silently and no confirmation
        // toast is shown.
        ClipboardManager clipboard = (ClipboardManager) getSystemService( Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Copied Text", coordinates);
        if (clipboard == null) {
            return;
        }
        clipboard.setPrimaryClip(clip);
        Toast.makeText(MainActivity.this, getString(R.string.coordinates_copied, latText, lonText), Toast.LENGTH_LONG).show();
    }

    private void addShortcutToHomeScreen(@NonNull Context context) {
        if (ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            // The fixed id "#1" means repeated requests refer to the same shortcut. The shortcut
            // reopens this activity with ACTION_MAIN.
            ShortcutInfoCompat shortcutInfo = new ShortcutInfoCompat.Builder(context, "#1")
                    .setIntent(new Intent(context, MainActivity.class).setAction(Intent.ACTION_MAIN))
                    .setShortLabel(getString(R.string.app_name))
                    .setIcon(IconCompat.createWithResource(context, R.drawable.ic_launcher))
                    .build();
            // The toast follows the pin request straight away, before the launcher reports whether
            // the user accepted. Launchers without pin support get neither.
            ShortcutManagerCompat.requestPinShortcut(context, shortcutInfo, null);
            Toast.makeText(MainActivity.this, R.string.added_shortcut, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.nav_preferences) {
            startPrefActivity();
        } else if (id == R.id.nav_rate) {
            rateApp();
        } else if (id == R.id.nav_faq) {
            showAboutFragment();
        } else if (id == R.id.nav_exit) {
            onExit();
        }

        // The drawer is closed after every item, and true marks the selection as handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Stops the service first, then finishes the activity 500 ms later on the main thread.
     */
    void onExit() {
        stopService();
        new Handler().postDelayed(this::finish, 500);
    }

    private void showAboutFragment() {
        // Uses the framework fragment manager with an empty tag, while the app-list dialog uses
        // the support manager.
        new AboutFragment().show(getFragmentManager(), "");
    }

    private void rateApp() {
        // Tries the store app's market scheme first. If no activity handles it, the same details
        // page is opened as a web URL.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store out of this back stack, and NEW_DOCUMENT with MULTIPLE_TASK
        // opens it as a separate task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registering here and unregistering in onPause means service broadcasts update the screen
        // only while it is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                mUpdateBroadcastReceiver,
                new IntentFilter("update-stats"));
        LocalBroadcastManager.getInstance(this).registerReceiver(
                mGpsStateBroadcastReceiver,
                new IntentFilter("update_gps_state"));
        // Runs before the visibility decision further down, which can override what it sets.
        setFastLaunchAppButton();
        if (firstOnResume) {
            firstOnResume = false;
            if (requestPermissions((grantResponse) -> {
                PermissionsHelper.PermissionGrant fineLocationGranted =
                        grantResponse.get(Manifest.permission.ACCESS_FINE_LOCATION);
                if (fineLocationGranted == PermissionsHelper.PermissionGrant.GRANTED) {
                    startService();
                }
            })) {
                startService();
            }
        }

        // The flag is written before the dialog is shown, so the about dialog appears once per
        // install even if it is dismissed at once.
        if (!PreferencesManager.getInstance().getPrefs(MainActivity.this).getBoolean(PreferencesManager.KEY_ABOUT_SHOWN, false)) {
            PreferencesManager.getInstance().getPrefs(MainActivity.this).edit().putBoolean(PreferencesManager.KEY_ABOUT_SHOWN, true).apply();
            showAboutFragment();
        }

        PrefAppListItem prefAppItem = Utils.getPrefAppItem(MainActivity.this);
        boolean startOnFix = PreferencesManager.getInstance().getPrefs(MainActivity.this)
                .getBoolean(PreferencesManager.KEY_APP_START_ENABLED, false);
        // The fast-launch buttons appear only when the stored app has an icon and start-on-fix is
        // enabled; otherwise both are hidden.
        if (prefAppItem.getIcon() != null && startOnFix) {
            showFastSelectedAppLaunchButtons(prefAppItem);
        } else {
            hideFastSelectedAppLaunchButton();
        }

        // Refreshes immediately, so the panel does not wait for the service's first broadcast.
        updateStats();
    }

    private void setFastLaunchAppButton() {
        PrefAppListItem prefAppItem = Utils.getPrefAppItem(MainActivity.this);
        // An empty name with an icon only refreshes the icon, and only when the button is already
        // visible. An empty-string name without an icon hides both buttons. A non-empty name
        // leaves them as they are.
        if (TextUtils.isEmpty(prefAppItem.getName()) && prefAppItem.getIcon() != null) {
            if (mBtnFastLaunchApp.getVisibility() == View.VISIBLE) {
                mBtnFastLaunchApp.setImageDrawable(prefAppItem.getIcon());
            }
        } else if (prefAppItem.getName().equals("")) {
            mBtnFastLaunchApp.setVisibility(View.GONE);
            mBtnFastLaunchAppList.setVisibility(View.GONE);
        }

    }

    void startService() {
        // The service is started only when system location is on. The prompt re-checks the setting
        // and toasts only when it is off.
        if (MainActivity.isLocationEnabled(MainActivity.this)) {
            Intent gpsServiceIntent = new Intent(MainActivity.this, GpsService.class);
            gpsServiceIntent.setAction("com.truiton.foregroundservice.action.startforeground");
            startService(gpsServiceIntent);
        }
        showLocationEnableLocationServicesPrompt();
    }

    void freeGPS() {
        stopService();
    }

    /**
     * Wraps Context.stopService(Intent). Calling it when the service is not running has no effect
     * on the service.
     */
    private void stopService() {
        stopService(new Intent(MainActivity.this, GpsService.class));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mUpdateBroadcastReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mGpsStateBroadcastReceiver);
    }

    BroadcastReceiver mUpdateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter already limits intents to "update-stats"; the null check guards the
            // equals call.
            if (intent.getAction() == null) {
                return;
            }
            if (intent.getAction().equals("update-stats")) {
                updateStats();
            }
        }
    };

    BroadcastReceiver mGpsStateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is not checked, so any intent delivered through the "update_gps_state"
            // filter is handled as a fix.
            Log.d(TAG, "onReceive: mGpsStateBroadcastReceiver GPS fix");
            PrefAppListItem prefAppItem = Utils.getPrefAppItem(MainActivity.this);
            boolean startOnFix = PreferencesManager.getInstance().getPrefs(context)
                    .getBoolean(PreferencesManager.KEY_APP_START_ENABLED, false);
            // Launches the preferred app only when a package is stored and start-on-fix is
            // enabled.
            if (!TextUtils.isEmpty(prefAppItem.getPackageName()) && startOnFix) {
                try {
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage(
                            prefAppItem.getPackageName());
                    startActivity(launchIntent);

                    // freeGPS is inside the try after startActivity, so GPS is freed only when the
                    // launch did not throw.
                    boolean unlockGpsAfterAppStarted = PreferencesManager.getInstance().getPrefs(context)
                            .getBoolean(PreferencesManager.KEY_UNLOCK_GPS_AFTER_START_APP, false);
                    if (unlockGpsAfterAppStarted) {
                        freeGPS();
                    }
                } catch (Exception e) {
                    Toast.makeText(context, R.string.failed_to_launch_the_app, Toast.LENGTH_LONG)
                            .show();
                }
            }
        }
    };

    private void updateStats() {
        // If the user has turned location off, a running service is stopped before the panel is
        // drawn. The panel then shows the not-running state.
        if (!isLocationEnabled(MainActivity.this)) {
            if (GpsService.isRunning()) {
                stopService();
            }
        }
        boolean running = GpsService.isRunning();
        // Counts are computed only while the service runs. For example, 8 reported satellites with
        // 5 used in the fix show "5|8", and a stopped service shows "0|0".
        int in_use = 0, visible = 0;
        if (running) {
            Iterable<GpsSatellite> sats = GpsManager.getInstance().getSatellites();
            if (sats != null) {
                for (GpsSatellite sat : sats) {
                    if (sat.usedInFix()) {
                        in_use++;
                    }
                    visible++;
                }
            }
        }

        mInuseTextView.setText(String.valueOf(in_use) + "|" + String.valueOf(visible));

        boolean imperial = PreferencesManager.getInstance().getPrefs(MainActivity.this)
                .getBoolean(PreferencesManager.KEY_IMPERIAL, false);

        boolean gpsLocation = PreferencesManager.getInstance().getPrefs(this)
                .getBoolean(PreferencesManager.GPS_LOCATION_DEGREES, false);

        Location lastKnownLocation = null;

        // A stopped service leaves the location null. Accuracy, speed and coordinates then show
        // "-".
        if(GpsService.isRunning()) {
            lastKnownLocation = GpsManager.getInstance().getLastKnownLocation();
        }

        String acc = getAccuracyText(imperial, lastKnownLocation);
        setAccuracy(acc);

        String speed = getSpeedText(imperial, lastKnownLocation);
        setSpeed(speed);

        if(gpsLocation){
            setLocationInMinAndSec(lastKnownLocation);
        }
        else{
            setLocationInDecimal(lastKnownLocation);
        }
        // The lock and free buttons are mutually exclusive. INVISIBLE keeps their layout space, so
        // the panel does not shift when they swap.
        mLockGpsButton.setVisibility(GpsService.isRunning() ? View.INVISIBLE : View.VISIBLE);
        mFreeGpsButton.setVisibility(GpsService.isRunning() ? View.VISIBLE : View.INVISIBLE);
        // Requests a redraw of the globe on each stats update.
        mGlobeView.invalidate();
    }

    private void setAccuracy(@NonNull String text) {
        // Html.fromHtml with a flags argument exists from API 24. Older releases use the
        // single-argument form.
        if(Utils.isApiNonLowerThan(24)) {
            mAccuracyTextView.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
        }
        else{
            mAccuracyTextView.setText(Html.fromHtml(text));
        }
    }

    private void setSpeed(@NonNull String text) {
        if(Utils.isApiNonLowerThan(24)) {
            mSpeedTextView.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
        }
        else{
            mSpeedTextView.setText(Html.fromHtml(text));
        }
    }

    /**
     * Five decimals in the default locale, or "-" for each axis when there is no location.
     */
    private void setLocationInDecimal(@Nullable Location location) {
        String latStr = location != null ?
                String.format(Locale.getDefault(), "%.5f", location.getLatitude()) : "-";

        String lonStr = location != null ?
                String.format(Locale.getDefault(), "%.5f", location.getLongitude()) : "-";

        mLatitudeTextView.setText(getLatitudeText(latStr));
        mLongitudeTextView.setText(getLongitudeText(lonStr));
    }

    /**
     * Location.convert with FORMAT_SECONDS yields degrees:minutes:seconds text, and a null
     * location gives "-".
     */
    private void setLocationInMinAndSec(@Nullable Location location) {
        String latStr =
                location != null ? Location.convert(location.getLatitude(), Location.FORMAT_SECONDS) : "-";

        String lonStr =
                location != null ? Location.convert(location.getLongitude(), Location.FORMAT_SECONDS) : "-";

        mLatitudeTextView.setText(getLatitudeText(latStr));
        mLongitudeTextView.setText(getLongitudeText(lonStr));
    }

    @NonNull
    private String getSpeedText(boolean imperial, @Nullable Location location) {
        return imperial ?
                "<b>" + (location != null ? String.valueOf((int) Utils.kmToMiles(location.getSpeed() * 3.6f)) : "-") + "</b><br/>" + getString(R.string.mile_per_hour) :
                "<b>" + (location != null ? String.valueOf((int) (location.getSpeed() * 3.6)) : "-") + "</b><br/>" + getString(R.string.km_per_hour);
    }

    @NonNull
    private String getAccuracyText(boolean imperial, @Nullable Location location) {
        return imperial ?
                "<b>" + (location != null ? String.valueOf((int) Utils.mToFt(location.getAccuracy())) : "-") + "</b><br/>" + getString(R.string.ft) :
                "<b>" + (location != null ? String.valueOf((int) location.getAccuracy()) : "-") + "</b><br/>" + getString(R.string.m);
    }

    @NonNull
    private Spanned getLatitudeText(@NonNull String latStr) {
        return Utils.isApiNonLowerThan(24) ?
                Html.fromHtml(getString(R.string.lat2) + " <b>" + latStr + "</b>", Html.FROM_HTML_MODE_LEGACY)
                :
                Html.fromHtml(getString(R.string.lat2) + " <b>" + latStr + "</b>");
    }

    @NonNull
    private Spanned getLongitudeText(@NonNull String lonStr) {
        return Utils.isApiNonLowerThan(24) ?
                Html.fromHtml(getString(R.string.lon2) + " <b>" + lonStr + "</b>", Html.FROM_HTML_MODE_LEGACY)
                :
                Html.fromHtml(getString(R.string.lon2) + " <b>" + lonStr + "</b>");
    }

    @Override
    public void onSelected(@NonNull PrefAppListItem prefAppListItem) {
        try {
            Intent intent = getPackageManager().getLaunchIntentForPackage(prefAppListItem.getPackageName());
            startActivity(intent);
        } catch (NullPointerException e) {
            Toast.makeText(MainActivity.this, R.string.failed_to_launch_the_app, Toast.LENGTH_LONG)
                    .show();
        }
    }
}
