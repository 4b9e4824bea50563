/*
 * Shows the settings screen and manages its app-to-launch row. A click on the row's button opens a
 * short app-list dialog. From it the user can pick an app, pick none, or open a full app-list
 * dialog whose choice arrives in onAppSelected. Each choice updates the button's icon and stores
 * the package name under KEY_APP_NAME_TO_START. onStart reloads the stored choice and onResume
 * shows its icon, so the row reflects earlier selections.
 */
package com.a13.gpslock.preferences;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.text.TextUtils;
import android.util.Log;

import com.a13.gpslock.R;
import com.a13.gpslock.Utils;
import com.a13.gpslock.preferences.selectapp.PrefAppListItem;
import com.a13.gpslock.preferences.selectapp.PrefDialogAllAppList;
import com.a13.gpslock.preferences.selectapp.PrefDialogLimitedAppList;
import com.a13.gpslock.preferences.selectapp.PreferenceWithButton;

public class PrefsFragment extends PreferenceFragmentCompat implements
        PreferenceListener,
        PrefDialogAllAppList.OnSelectedFromAllAppListener,
        PrefDialogLimitedAppList.OnSelectedFromLimitedAppListListener

{

    public static final String TAG = "PrefsFragment";

    private PrefAppListItem appItem;
    private PreferenceWithButton preferenceWithButton;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preferences, rootKey);

        // The preference with this key must be a PreferenceWithButton or the cast fails; making it
        // non-selectable leaves the button as the only way to react to the user.
        preferenceWithButton = (PreferenceWithButton) findPreference(PreferencesManager.KEY_APP_NAME_TO_START);
        preferenceWithButton.setSelectable(false);
        preferenceWithButton.setPreferenceListener(this);

    }

    private void showDialogWithLimitedApps() {
        Log.d(TAG, "showDialogWithLimitedApps: onPrefButtonClick");
        PrefDialogLimitedAppList dialog = PrefDialogLimitedAppList.newInstance();
        getChildFragmentManager().beginTransaction().add(
                dialog,
                PrefDialogLimitedAppList.TAG
        ).commitAllowingStateLoss();
        // commitAllowingStateLoss only schedules the transaction, so this listener is in place
        // before the dialog is attached; the state-loss variant avoids the exception a plain
        // commit throws after state has been saved.
        dialog.setOnSelectedFromLimitedAppListListener(this);
    }

    @Override
    public void onPrefButtonClick() {
        showDialogWithLimitedApps();
    }

    @Override
    public void onAppSelected(@NonNull PrefAppListItem item) {
        // A choice from the full list is saved even without an icon; only the button image update
        // depends on the icon.
        appItem = item;
        if (item.getIcon() != null) {
            preferenceWithButton.changeButtonIcon(item.getIcon());
        }

        savePrefAppListItem();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getActivity() != null) {
            // With no stored app, this yields an item without an icon, so onResume leaves the
            // button image unchanged.
            appItem = Utils.getPrefAppItem(getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (appItem != null && appItem.getIcon() != null) {
            preferenceWithButton.setBtnIcon(appItem.getIcon());
        }
    }


    /**
     * Relies on appItem having been set by the caller first; only the package name is persisted,
     * not the label or icon.
     */
    private void savePrefAppListItem() {
        PreferencesManager.getInstance().getPrefs(getActivity())
                .edit()
                .putString(PreferencesManager.KEY_APP_NAME_TO_START, appItem.getPackageName())
                .apply();
    }


    /**
     * If app item is null, no app is selected.
     */
    @Override
    public void onSelected(@Nullable PrefAppListItem item) {
        // A null item clears the selection, an item with no name opens the full list, an item
        // lacking a package name or icon changes nothing, and any other item is shown and saved.
        if (item == null) {
            // None applications was selected
            preferenceWithButton.changeButtonIcon(getResources().getDrawable(R.drawable.ic_help_outline_black_24dp));

            // The "None" item replaces the previous choice, so the saved package name is whatever
            // this new item holds.
            appItem = new PrefAppListItem();
            appItem.setName("None");

            savePrefAppListItem();
        } else if (TextUtils.isEmpty(item.getName())) {
            // Show all apps dialog item
            PrefDialogAllAppList allAppListDialog = PrefDialogAllAppList.newInstance();
            getChildFragmentManager().beginTransaction()
                    .add(allAppListDialog, PrefDialogAllAppList.TAG)
                    .commitAllowingStateLoss();
            allAppListDialog.setOnSelectedFromAllAppListener(this);
        } else if (TextUtils.isEmpty(item.getPackageName()) || item.getIcon() == null) {
            // If package name or icon is empty, exit.
        } else {
            preferenceWithButton.changeButtonIcon(item.getIcon());
            appItem = item;
            savePrefAppListItem();
        }
    }

}
