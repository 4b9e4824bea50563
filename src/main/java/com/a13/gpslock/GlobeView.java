package com.a13.gpslock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.GpsSatellite;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * The sky seen from the phone: the centre is straight up, the rim the horizon, north at the top.
 * Each satellite is a dot at its azimuth and elevation, green when used in the fix, gray when not.
 */
public class GlobeView extends View {

    private final Paint mSkyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSatPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GlobeView(Context context) {
        super(context);
    }

    public GlobeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GlobeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) * 0.9f;
        mSkyPaint.setStyle(Paint.Style.STROKE);
        mSkyPaint.setColor(0xFF1565C0);
        canvas.drawCircle(cx, cy, radius, mSkyPaint);

        if (!GpsManager.getInstance().isInited() || GpsManager.getInstance().getSatellites() == null) {
            return;
        }
        for (GpsSatellite sat : GpsManager.getInstance().getSatellites()) {
            double azimuth = Math.toRadians(sat.getAzimuth());
            float r = radius * (90f - sat.getElevation()) / 90f;
            mSatPaint.setColor(sat.usedInFix() ? 0xFF43A047 : 0xFF9E9E9E);
            canvas.drawCircle(cx + r * (float) Math.sin(azimuth), cy - r * (float) Math.cos(azimuth),
                    radius / 20f, mSatPaint);
        }
    }
}
