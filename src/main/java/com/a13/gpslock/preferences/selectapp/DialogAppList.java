/*
 * Shows a dialog listing a small fixed set of apps as tappable rows and reports the tapped one to
 * an AppListListener. The rows come from the GOOGLE_MAPS package plus the first two entries of
 * R.array.package_names. onCreate resolves those package names into listApps through
 * Utils.getAppItemListFromPackages. onCreateView builds one TextView per item and tags it with the
 * item's package name, and onClick matches the tapped row's tag back to an item before closing the
 * dialog.
 */
package com.a13.gpslock.preferences.selectapp;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.a13.gpslock.R;
import com.a13.gpslock.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DialogAppList extends DialogFragment implements View.OnClickListener {

    public static final String TAG = DialogFragment.class.getSimpleName();

    /**
     * Package name used here as the first requested row and also by PrefDialogLimitedAppList for
     * its map row.
     */
    public static final String GOOGLE_MAPS = "com.google.android.apps.maps";

    private AppListListener listener;
    private List<PrefAppListItem> listApps;

    public static DialogAppList newInstance() {
        return new DialogAppList();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // R.array.package_names must hold at least two entries, or reading packageNames[1] throws.
        String[] packageNames = getResources().getStringArray(R.array.package_names);
        ArrayList<String> packages = new ArrayList<>(Arrays.asList(
                GOOGLE_MAPS,
                packageNames[0],
                packageNames[1]));

        // With no context the list stays empty, so onCreateView adds no rows and the dialog shows
        // only its layout.
        if (getContext() != null) {
            listApps = Utils.getAppItemListFromPackages(getContext(), packages);
        } else {
            listApps = new ArrayList<>();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_select_app, container, false);

        LinearLayout linearLayout = view.findViewById(R.id.ll_apps_list_container);

        // Rows are built in code rather than inflated, so any change to row styling belongs in
        // this loop; they appear in listApps order.
        for (PrefAppListItem prefAppListItem : listApps) {
            TextView appView = new TextView(view.getContext());

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // LayoutParams margins are raw pixels, so this end margin is 200 px whatever the
            // screen density.
            params.setMarginEnd(200);

            appView.setLayoutParams(params);
            appView.setGravity(Gravity.CENTER_VERTICAL);
            appView.setOnClickListener(this);
            appView.setText(prefAppListItem.getName());
            appView.setTextColor(Color.WHITE);
            // The icon goes in the left slot at its intrinsic size.
            appView.setCompoundDrawablesWithIntrinsicBounds(prefAppListItem.getIcon(), null, null, null);
            // onClick relies on this tag being the package name to find the item again.
            appView.setTag(prefAppListItem.getPackageName());

            linearLayout.addView(appView);
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        // The row's tag is its app's package name; listApps holds only the installed apps. The
        // listener must be set before any row is clicked.
        for (PrefAppListItem prefAppListItem : listApps) {
            // Every item whose package name equals the tag is reported, so a package listed twice
            // would fire the listener twice; dismiss still runs when nothing matches.
            if (v.getTag().equals(prefAppListItem.getPackageName())) {
                listener.onSelected(prefAppListItem);
            }
        }

        dismiss();
    }

    public void setAppListListener(AppListListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the item behind the tapped row; called on the UI thread from onClick.
     */
    public interface AppListListener {
        void onSelected(@NonNull PrefAppListItem appItem);
    }
}
