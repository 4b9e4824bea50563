/*
 * Renders SignalView and GlobeView into bitmaps and checks single pixels. draw lays a view out at
 * a fixed size and paints it onto a bitmap-backed canvas, and filledWidth measures how much of one
 * row got painted. Native graphics mode is what makes Robolectric produce real pixels to read.
 */
package com.a13.gpslock;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static com.a13.gpslock.GpsHost.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewsTest {

    private static Bitmap draw(View view, int width, int height) {
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Counts non-transparent pixels on row 5, the middle of the 10-pixel-high bitmap; for a bar
     * drawn from the left edge this is its length.
     */
    private static int filledWidth(Bitmap bitmap) {
        int filled = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            if (bitmap.getPixel(x, 5) != 0) {
                filled++;
            }
        }
        return filled;
    }

    @Test
    public void signalBarGrowsWithValueUpToFiftyAndIsGrayWhenAsked() {
        SignalView view = new SignalView(app());
        view.setValue(25, false);
        Bitmap half = draw(view, 100, 10);
        // The bar length scales with value out of 50: 25 fills 50 of 100 pixels, and 50 fills all
        // 100.
        assertEquals(50, filledWidth(half));
        // Yellow where the bar starts.
        assertTrue(Color.red(half.getPixel(0, 5)) > 0xF0 && Color.blue(half.getPixel(0, 5)) == 0);

        view.setValue(50, true);
        Bitmap full = draw(view, 100, 10);
        assertEquals(100, filledWidth(full));
        assertEquals(0xFFCCCCCC, full.getPixel(99, 5));
    }

    @Test
    public void globeDrawsEachSatelliteAtItsAzimuthAndElevation() throws ReflectiveOperationException {
        GpsHost.phoneWithLocationOn();
        GpsManager.getInstance().init(app());
        // Five satellites at 45 degrees up, 30 degrees apart from north; the first three in use.
        GpsHost.reportSatellites(3, 5);
        Bitmap sky = draw(new GlobeView(app()), 200, 200);
        GpsManager.getInstance().free();

        // On the 200 by 200 globe centred at (100, 100), the pixel 45 above centre lies on the
        // first satellite (azimuth 0, in use). The pixel 45 to the right lies on the fourth
        // (azimuth 90, not in use). No satellite sits at azimuth 180, so the pixel below centre
        // stays transparent.
        assertEquals(0xFF43A047, sky.getPixel(100, 55));
        assertEquals(0xFF9E9E9E, sky.getPixel(145, 100));
        assertEquals(0, sky.getPixel(100, 145));
    }
}
