/*
 * Custom view that draws a horizontal bar whose width is mValue as a share of 50. The bar is
 * filled with a gradient that runs from yellow to a green whose strength grows with the value, or
 * with flat gray when gray mode is on. setValue stores the value and flag and asks for a redraw
 * only when one of them has changed.
 */
package com.a13.gpslock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class SignalView extends View {

    int mValue = 0;
    boolean mGray = false;

    public SignalView(Context context) {
        super(context);
    }

    public SignalView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SignalView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        // Maps 0..50 onto 0..1; for example, a value of 25 gives 0.5, a half-width bar.
        float p = ((float)mValue/50.f);
        int ci, ca;
        if (mGray) {
            ci = 0xFFCCCCCC;
            ca = 0xFFCCCCCC;
        } else {
            ci = 0xFFFFFF00;
            // The end color is opaque with only green set, scaled by p; for p = 0.5, green is
            // (int)(127.5 + 0.5) = 128, giving 0xFF008000.
            ca = argb(1.f, 0.f, p,  0.f);
        }

        LinearGradient lg = new LinearGradient(0,0,getWidth(),0, ci, ca, Shader.TileMode.MIRROR);
        paint.setShader(lg);
        // For a 200-pixel-wide view at p = 0.5, the bar is 100 pixels wide and fills the full
        // height.
        int dw = (int) ((float)getWidth() * p);
        canvas.drawRect(new Rect(0,0, dw, getHeight()), paint);
    }

    public void setValue(int v, boolean gray) {
        if (mValue != v || mGray != gray) {
            mValue = v;
            mGray = gray;
            invalidate();
        }
    }

    /**
     * Each component from 0..1 is scaled to 0..255, rounded by adding 0.5 before truncation, and
     * shifted into its byte of a packed ARGB int.
     */
    public int argb(float alpha, float red, float green, float blue) {
        return  (int)(alpha * 255.0f + 0.5f) << 24 |
                (int)(red * 255.0f + 0.5f) << 16 |
                (int)(green * 255.0f + 0.5f) << 8 |
                (int)(blue * 255.0f + 0.5f);
    }
}
