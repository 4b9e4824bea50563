/*
 * Shows a dialog with a scrolling list of every launchable app and reports the tapped one.
 * onCreateView gives the adapter an empty list and starts a worker thread. That thread asks the
 * PackageManager for all ACTION_MAIN/CATEGORY_LAUNCHER activities and builds name, package and
 * icon items. It then posts back to the UI thread to append them, hide the progress bar and
 * refresh the adapter. The adapter reports taps by position, which indexes the same shared list
 * before the listener is called and the dialog closes.
 */
package com.a13.gpslock.preferences.selectapp;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.a13.gpslock.R;

import java.util.ArrayList;
import java.util.List;

public class PrefDialogAllAppList extends DialogFragment implements PrefListAppsAdapter.PrefAppListListener {

    public static final String TAG = "PrefDialogAllAppList";

    /**
     * The same instance is held by the adapter, so positions from the adapter index this list
     * directly; only the UI thread adds to it.
     */
    private List<PrefAppListItem> prefAppListItems;

    private PrefListAppsAdapter prefListAppsAdapter;

    private OnSelectedFromAllAppListener onSelectedFromAllAppListener;

    /**
     * Stays visible until loading finishes, and is also the view whose post() hands the results
     * back to the UI thread.
     */
    private ProgressBar progressBar;

    public static PrefDialogAllAppList newInstance() {
        return new PrefDialogAllAppList();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pref_select_app, container, false);

        RecyclerView recyclerView = v.findViewById(R.id.app_list);

        progressBar = v.findViewById(R.id.progress_bar);

        // progressBar must be assigned before this call because the worker posts through it. The
        // posted runnable reads prefListAppsAdapter, and it runs on the UI thread, which is still
        // inside this method. So it can only run after the adapter is assigned below.
        prefAppListItems = getPrefAppListItemsTemp();

        recyclerView.setLayoutManager(new LinearLayoutManager(v.getContext()));

        prefListAppsAdapter = new PrefListAppsAdapter(prefAppListItems, this);
        recyclerView.setAdapter(prefListAppsAdapter);

        return v;
    }

    @NonNull
    private List<PrefAppListItem> getPrefAppListItemsTemp() {
        // Returned empty right away. The worker thread loads into a list of its own, and the UI
        // thread adds those items to this instance before it notifies the adapter.
        List<PrefAppListItem> prefAppListItems = new ArrayList<>();

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                getAllLauncherAppsList(prefAppListItems);
            }
        };
        new Thread(runnable).start();
        return prefAppListItems;
    }

    private void getAllLauncherAppsList(List<PrefAppListItem> adapterItems) {
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        // If the fragment is already detached, loading stops here and the progress bar is never
        // hidden.
        if (getContext() == null) {
            return;
        }

        // Flags 0 return one ResolveInfo per launcher activity, so an app with two launcher
        // activities yields two items with the same package name.
        List<ResolveInfo> resolveInfoList = getContext().getPackageManager().queryIntentActivities(mainIntent, 0);
        final List<PrefAppListItem> loadedItems = new ArrayList<>();
        String packageName;
        for (ResolveInfo resolveInfo : resolveInfoList) {
            packageName = resolveInfo.activityInfo.packageName;

            // Rechecked on each pass because the fragment can detach while the worker is still
            // looping.
            if (getContext() == null) {
                return;
            }

            PackageManager packageManager = getContext().getPackageManager();
            try {
                Drawable appIcon = packageManager.getApplicationIcon(packageName);

                // The label is read from this ApplicationInfo; the icon was fetched separately by
                // package name above.
                ApplicationInfo application = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);

                String appName = (String) packageManager.getApplicationLabel(application);

                loadedItems.add(new PrefAppListItem(appName, packageName, appIcon));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        // post() runs on the UI thread, which is needed to touch views, change the adapter's list
        // and notify the adapter after the worker thread has finished loading.
        progressBar.post(new Runnable() {
            @Override
            public void run() {
                adapterItems.addAll(loadedItems);
                progressBar.setVisibility(View.GONE);
                prefListAppsAdapter.notifyDataSetChanged();
            }
        });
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

    @Override
    public void onClick(int position) {
        // With no listener set, the tap only closes the dialog.
        Log.d(TAG, "onClick: ");
        if (onSelectedFromAllAppListener != null) {
            // The position comes from the adapter, which shares prefAppListItems, so it indexes
            // the list the user sees.
            onSelectedFromAllAppListener.onAppSelected(prefAppListItems.get(position));
        }
        dismiss();
    }

    public void setOnSelectedFromAllAppListener(OnSelectedFromAllAppListener onSelectedFromAllAppListener) {
        this.onSelectedFromAllAppListener = onSelectedFromAllAppListener;
    }

    /**
     * Receives the tapped launcher app; called on the UI thread just before the dialog dismisses.
     */
    public interface OnSelectedFromAllAppListener {
        void onAppSelected(@NonNull PrefAppListItem prefAppListItem);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.d(TAG, "onSaveInstanceState: ");
        super.onSaveInstanceState(outState);
    }
}
