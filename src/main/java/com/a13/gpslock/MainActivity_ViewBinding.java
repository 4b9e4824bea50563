/*
 * Connects MainActivity's fields and click handlers to the views found in its layout. The
 * constructor looks up each required view by ID, stores it in the matching activity field, and
 * attaches click listeners to four of them that call the activity's methods. unbind undoes this:
 * it clears the activity's fields, removes the four listeners and drops all references. It may run
 * only once per binding.
 */
package com.a13.gpslock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Each of these four fields keeps one clicked view so that unbind can detach its listener after
   * the activity's own fields have been cleared.
   */
  private View view2131296372;

  private View view2131296342;

  private View view2131296349;

  private View view2131296350;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the search root, so lookups cover the whole window
    // hierarchy; the activity's content must already be set or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the ID is absent from the hierarchy; the description string only
    // feeds that error message.
    view = butterknife.internal.Utils.findRequiredView(source, R.id.lockGpsButton, "field 'mLockGpsButton' and method 'onLockGps'");
    target.mLockGpsButton = view;
    view2131296372 = view;
    // The debouncing listener ignores further clicks until the main thread re-enables it, so a
    // rapid double tap reaches onLockGps once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLockGps();
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.freeGpsButton, "field 'mFreeGpsButton' and method 'onFreeGps'");
    target.mFreeGpsButton = view;
    view2131296342 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFreeGps();
      }
    });
    target.mInuseTextView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.inuseTextView, "field 'mInuseTextView'", TextView.class);
    target.mSpeedTextView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.speedTextView, "field 'mSpeedTextView'", TextView.class);
    target.mAccuracyTextView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.accuracyTextView, "field 'mAccuracyTextView'", TextView.class);
    target.mLatitudeTextView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.latitudeTextView, "field 'mLatitudeTextView'", TextView.class);
    target.mLongitudeTextView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.longitudeTextView, "field 'mLongitudeTextView'", TextView.class);
    // The view is found untyped, then cast for the ImageButton field, while the untyped reference
    // is kept for the listener and for unbind.
    view = butterknife.internal.Utils.findRequiredView(source, R.id.ib_fast_launch_app, "field 'mBtnFastLaunchApp' and method 'startSelectedApp'");
    target.mBtnFastLaunchApp = butterknife.internal.Utils.castView(view, R.id.ib_fast_launch_app, "field 'mBtnFastLaunchApp'", ImageButton.class);
    view2131296349 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startSelectedApp();
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.ib_fast_launch_app_list, "field 'mBtnFastLaunchAppList' and method 'showDialogAppList'");
    target.mBtnFastLaunchAppList = butterknife.internal.Utils.castView(view, R.id.ib_fast_launch_app_list, "field 'mBtnFastLaunchAppList'", ImageButton.class);
    view2131296350 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDialogAppList();
      }
    });
    target.mGlobeView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.globeView, "field 'mGlobeView'", GlobeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // target doubles as the "still bound" flag, so a second unbind fails here instead of touching
    // cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLockGpsButton = null;
    target.mFreeGpsButton = null;
    target.mInuseTextView = null;
    target.mSpeedTextView = null;
    target.mAccuracyTextView = null;
    target.mLatitudeTextView = null;
    target.mLongitudeTextView = null;
    target.mBtnFastLaunchApp = null;
    target.mBtnFastLaunchAppList = null;
    target.mGlobeView = null;

    // Listeners are removed through the views kept in this class, because the activity fields that
    // pointed to the same views were just set to null.
    view2131296372.setOnClickListener(null);
    view2131296372 = null;
    view2131296342.setOnClickListener(null);
    view2131296342 = null;
    view2131296349.setOnClickListener(null);
    view2131296349 = null;
    view2131296350.setOnClickListener(null);
    view2131296350 = null;
  }
}
