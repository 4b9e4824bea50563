/*
 * A preference row with an image button in its widget area; a tap on the button calls
 * PreferenceListener.onPrefButtonClick. The button icon can be stored before the row is bound
 * (setBtnIcon) and is then applied in onBindViewHolder, or swapped on an already bound button
 * (changeButtonIcon). setPreferenceListener must be called before the button can be tapped, since
 * the click handler calls the listener unchecked.
 */
package com.a13.gpslock.preferences.selectapp;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceViewHolder;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;
import android.view.View;

import com.a13.gpslock.R;
import com.a13.gpslock.preferences.PreferenceListener;

public class PreferenceWithButton extends Preference {

    private Drawable icon;
    private AppCompatImageButton btn;
    private PreferenceListener preferenceListener;

    public PreferenceWithButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Every constructor sets the same widget layout, which must contain btn_pref_select for
        // onBindViewHolder.
        setWidgetLayoutResource(R.layout.pref_select_app_button);
    }

    public PreferenceWithButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWidgetLayoutResource(R.layout.pref_select_app_button);
    }

    public PreferenceWithButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWidgetLayoutResource(R.layout.pref_select_app_button);
    }

    public PreferenceWithButton(Context context) {
        super(context);
        setWidgetLayoutResource(R.layout.pref_select_app_button);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // btn is refreshed on each bind because the row's views can change between binds.
        btn = (AppCompatImageButton) holder.findViewById(R.id.btn_pref_select);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preferenceListener.onPrefButtonClick();
            }
        });
        // Reapplies the stored icon so it survives rebinding.
        if (icon != null) {
            btn.setImageDrawable(icon);
        }
    }

    public void setPreferenceListener(@NonNull PreferenceListener preferenceListener) {
        this.preferenceListener = preferenceListener;
    }

    public void changeButtonIcon(@NonNull Drawable icon) {
        // Before the first bind btn is null, so this call neither shows nor stores the icon; use
        // setBtnIcon at that stage.
        if (btn != null) {
            this.icon = icon;
            btn.setImageDrawable(icon);
        }
    }

    public void setBtnIcon(@NonNull Drawable drawable) {
        // Only stored here; it appears at the next onBindViewHolder.
        icon = drawable;
    }
}
