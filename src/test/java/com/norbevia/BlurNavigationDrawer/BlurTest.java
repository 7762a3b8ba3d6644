package com.norbevia.BlurNavigationDrawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlurTest {

    /** Left half black, right half white, 8 x 2. */
    private static Bitmap halves() {
        Bitmap bitmap = Bitmap.createBitmap(8, 2, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 2; y++) bitmap.setPixel(x, y, x < 4 ? Color.BLACK : Color.WHITE);
        }
        return bitmap;
    }

    @Test
    public void blursIntoACopyUnlessReuseIsAllowed() {
        Bitmap sent = halves();
        Bitmap blurred = Blur.fastblur(null, sent, 1, false);
        assertNotSame(sent, blurred);
        assertEquals(Color.BLACK, sent.getPixel(3, 0));
        assertEquals(8, blurred.getWidth());
        assertEquals(2, blurred.getHeight());
        // The edge pixels mix: (0 + 0 + 255) / 3 and (0 + 255 + 255) / 3.
        assertEquals(Color.rgb(85, 85, 85), blurred.getPixel(3, 0));
        assertEquals(Color.rgb(170, 170, 170), blurred.getPixel(4, 1));
        assertEquals(Color.BLACK, blurred.getPixel(0, 0));

        assertSame(sent, Blur.fastblur(null, sent, 2, true));
        assertEquals(Color.rgb(102, 102, 102), sent.getPixel(3, 0));
    }

    @Test
    public void oneByOneBitmapStaysItsColour() {
        Bitmap one = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        one.setPixel(0, 0, Color.RED);
        assertEquals(Color.RED, Blur.fastblur(null, one, 10, false).getPixel(0, 0));
    }
}
