/*
 * Shows a short menu of choices: no app, all apps, the GOOGLE_MAPS package, and up to two apps
 * from R.array.package_names. onCreate prepares mGoogleMapsApp with only its package name and
 * resolves the array into listApps. onCreateView wires the fixed rows, then fills in and reveals
 * the map row and the array rows when their apps resolve. onClick turns the tapped view id into a
 * result (null, a blank item, or a real item), passes it to OnSelectedFromLimitedAppListListener
 * and dismisses.
 */
package com.a13.gpslock.preferences.selectapp;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.a13.gpslock.R;
import com.a13.gpslock.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PrefDialogLimitedAppList extends DialogFragment implements View.OnClickListener {

    public static final String TAG = PrefDialogAllAppList.class.getSimpleName();

    /**
     * Created in onCreate with only a package name; setAppMapView adds the name and icon when the
     * package is found.
     */
    private PrefAppListItem mGoogleMapsApp;

    private OnSelectedFromLimitedAppListListener onSelectedFromLimitedAppListListener;
    private List<PrefAppListItem> listApps;

    public static PrefDialogLimitedAppList newInstance() {
        return new PrefDialogLimitedAppList();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built here so onClick has an object to pass for the map row even if the lookup later
        // fails.
        mGoogleMapsApp = new PrefAppListItem();
        mGoogleMapsApp.setPackageName(DialogAppList.GOOGLE_MAPS);

        String[] packageNamesArr = getResources().getStringArray(R.array.package_names);
        ArrayList<String> packageNames = new ArrayList<>(Arrays.asList(packageNamesArr));

        if (getContext() != null) {
            // Only the first two items of listApps can ever be shown or chosen, by
            // setHardcodedAppsViews and onClick.
            listApps = Utils.getAppItemListFromPackages(getContext(), packageNames);
        } else {
            listApps = new ArrayList<>();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dialog_pref_select_app, container, false);

        // The no-app and all-app rows are always tappable; the others get a click listener only
        // when their app data is present.
        v.findViewById(R.id.tv_no_app).setOnClickListener(this);
        v.findViewById(R.id.tv_all_app).setOnClickListener(this);

        setAppMapView(v);

        setHardcodedAppsViews(v);

        return v;
    }

    private void setHardcodedAppsViews(View v) {
        // With no resolved apps, neither array row is touched, so both keep their layout state and
        // get no click listener.
        if (listApps.isEmpty()){
            return;
        }

        // A row is filled and shown only with a non-empty name and a non-null icon. For example,
        // with listApps of size 1 only this first row can appear, since the size check below
        // guards index 1.
        if (!TextUtils.isEmpty(listApps.get(0).getName()) && listApps.get(0).getIcon() != null) {
            TextView tvFirstHardcodedApp = v.findViewById(R.id.tv_first_hardcoded_app);
            tvFirstHardcodedApp.setText(listApps.get(0).getName());
            tvFirstHardcodedApp.setCompoundDrawablesWithIntrinsicBounds(listApps.get(0).getIcon(), null, null, null);
            tvFirstHardcodedApp.setVisibility(View.VISIBLE);
            tvFirstHardcodedApp.setOnClickListener(this);
        }
        if (listApps.size() > 1 && !TextUtils.isEmpty(listApps.get(1).getName()) && listApps.get(1).getIcon() != null) {
            TextView tvSecondHardcodedApp = v.findViewById(R.id.tv_second_hardcoded_app);
            tvSecondHardcodedApp.setText(listApps.get(1).getName());
            tvSecondHardcodedApp.setCompoundDrawablesWithIntrinsicBounds(listApps.get(1).getIcon(), null, null, null);
            tvSecondHardcodedApp.setVisibility(View.VISIBLE);
            tvSecondHardcodedApp.setOnClickListener(this);
        }
    }

    private void setAppMapView(View v) {
        // Without a context the map row gets no click listener and is left as laid out.
        if (getContext() == null) {
            return;
        }

        TextView tvAppMap = v.findViewById(R.id.tv_app_map);
        // The listener is attached before the lookup, so it stays on even when the package is
        // missing and the row is not made visible.
        tvAppMap.setOnClickListener(this);

        PackageManager packageManager = getContext().getPackageManager();
        try {
            Drawable appIcon = packageManager.getApplicationIcon(mGoogleMapsApp.getPackageName());
            ApplicationInfo application = packageManager.getApplicationInfo(
                    mGoogleMapsApp.getPackageName(),
                    PackageManager.GET_META_DATA);
            String appName = (String) packageManager.getApplicationLabel(application);

            // Filling mGoogleMapsApp here makes the map row's callback carry the resolved name and
            // icon, not just the package name.
            mGoogleMapsApp.setName(appName);
            mGoogleMapsApp.setIcon(appIcon);

            tvAppMap.setText(appName);
            tvAppMap.setCompoundDrawablesWithIntrinsicBounds(appIcon, null, null, null);
            tvAppMap.setVisibility(View.VISIBLE);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void setOnSelectedFromLimitedAppListListener(OnSelectedFromLimitedAppListListener onSelectedFromLimitedAppListListener) {
        this.onSelectedFromLimitedAppListListener = onSelectedFromLimitedAppListListener;
    }

    @Override
    public void onClick(View v) {
        Log.d(TAG, "onClick: ");
        switch(v.getId()){
            case R.id.tv_all_app:
                if (onSelectedFromLimitedAppListListener != null) {
                    // The all-apps row passes a new blank item and the no-app row passes null, so
                    // the receiver can tell the two choices apart.
                    onSelectedFromLimitedAppListListener.onSelected(new PrefAppListItem());
                }

                break;
            case R.id.tv_app_map:
                if (onSelectedFromLimitedAppListListener != null) {
                    onSelectedFromLimitedAppListListener.onSelected(mGoogleMapsApp);
                }
                break;
            case R.id.tv_first_hardcoded_app:
                if (onSelectedFromLimitedAppListListener != null) {
                    // Index 0 exists here because this row only gets a click listener when
                    // listApps is non-empty.
                    onSelectedFromLimitedAppListListener.onSelected(listApps.get(0));
                }
                break;
            case R.id.tv_no_app:
                if (onSelectedFromLimitedAppListListener != null) {
                    onSelectedFromLimitedAppListListener.onSelected(null);
                }
                break;
            case R.id.tv_second_hardcoded_app:
                if (onSelectedFromLimitedAppListListener != null) {
                    // Index 1 exists here because this row only gets a click listener when
                    // listApps has more than one item.
                    onSelectedFromLimitedAppListListener.onSelected(listApps.get(1));
                }
                break;
        }
        // Runs for every click, including a view id that matches no case.
        dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops the listener reference once the dialog is gone; leaving the app and coming back
        // keeps it.
        onSelectedFromLimitedAppListListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Stretch the dialog to the full screen width
        if (getDialog().getWindow() == null)
            return;
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(lp);
    }

    /**
     * The item is nullable because the no-app row reports null.
     */
    public interface OnSelectedFromLimitedAppListListener {
        void onSelected(@Nullable PrefAppListItem prefAppListItem);
    }
}
