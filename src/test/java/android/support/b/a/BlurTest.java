package android.support.b.a;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.cyrenex.controlcenter.core.ActionSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The background's blur levels, as ApplyEffectTask asks for them: the chooser's second entry
 * samples by 2, the third by 5.
 */
@RunWith(RobolectricTestRunner.class)
public class BlurTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void eachLevelBlursTheBackgroundItsOwnWay() {
        // Red on the left half, blue on the right: a sharp edge at x = 60.
        int[] pixels = new int[120 * 160];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = i % 120 < 60 ? Color.RED : Color.BLUE;
        }
        Bitmap source = Bitmap.createBitmap(pixels, 120, 160, Bitmap.Config.ARGB_8888);

        // The last ActionSpec argument is the level: 2 light, 5 strong.
        Bitmap light = g.blurBackground(app, source, new ActionSpec(120, 160, 2));
        Bitmap strong = g.blurBackground(app, source, new ActionSpec(120, 160, 5));
        for (Bitmap blurred : new Bitmap[] {light, strong}) {
            assertEquals(120, blurred.getWidth());
            assertEquals(160, blurred.getHeight());
            // Near the edge both colours mix; the far sides keep most of their own colour.
            int edge = blurred.getPixel(60, 80);
            // Both channels above 60 of 255: a pure red or pure blue pixel fails.
            assertTrue(Color.red(edge) > 60 && Color.blue(edge) > 60);
            assertTrue(Color.red(blurred.getPixel(2, 80)) > Color.blue(blurred.getPixel(2, 80)));
            assertTrue(Color.blue(blurred.getPixel(117, 80)) > Color.red(blurred.getPixel(117, 80)));
            // The inputs are opaque, so the result must stay fully opaque.
            assertEquals(0xff, Color.alpha(edge));
        }
        // The stronger level spreads the colours further.
        assertTrue(Color.blue(strong.getPixel(2, 80)) > Color.blue(light.getPixel(2, 80)));
        // x = 40 is 20 pixels from the edge; the two levels must differ there.
        assertNotEquals(light.getPixel(40, 80), strong.getPixel(40, 80));
        // The input bitmap must come back unchanged.
        assertEquals(Color.RED, source.getPixel(59, 80));
    }
}
