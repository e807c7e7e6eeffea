/*
 * Checks ConfigUtils.initializeOnce when Utils already holds a background. It writes small PNGs to
 * the cache dir, since Background takes file paths, and sets them as the current background. It
 * then reads back through the Native stub the decoded picture, the single particle image and the
 * hue object. The background stays set in Utils after the test.
 */
package com.pelderen.livewallpaper;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.pelderen.livewallpaper.tb_wallpaper.settings.Background;
import com.pelderen.livewallpapers.structs.HueChangerData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** initializeOnce with a current Background; its own class, as initializeOnce loads once per JVM. */
@RunWith(RobolectricTestRunner.class)
public class ConfigUtilsBackgroundTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * PNG at quality 100 is lossless, so the pixels read back equal those written.
     */
    private String png(String name, Bitmap bitmap) throws Exception {
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Test
    public void initializeOnceWithBackground() throws Exception {
        // One column, two rows of different colours, so the byte check below can see the row
        // order.
        Bitmap picture = Bitmap.createBitmap(1, 2, Bitmap.Config.ARGB_8888);
        picture.setPixel(0, 0, Color.RED);
        picture.setPixel(0, 1, Color.BLUE);
        Background bg = new Background();
        bg.picture = png("picture.png", picture);
        bg.particle = png("particle.png", ConfigUtilsTest.drawable(3, 3, Color.GREEN).getBitmap());
        bg.hue = new HueChangerData();
        // initializeOnce reads this static field, so it must be set before the call.
        Utils.setCurrentBackgroundObject(bg);

        ConfigUtils.initializeOnce(context, "");

        assertEquals(1, Native.backgrounds[0].w);
        assertEquals(2, Native.backgrounds[0].h);
        // Eight bytes are the two pixels at four bytes each. The expected order is the rows as the
        // native side received them, taken from the copy made at hand-in.
        assertArrayEquals(new byte[] {-1, 0, 0, -1, -1, -1, 0, 0}, Arrays.copyOf(Native.backgroundPixels, 8));
        assertEquals(1, Native.particleImages.length);
        assertEquals(3, Native.particleImages[0].w);
        // The one particle picture counts as manual and none as auto, against 1 and 7 with no
        // background in ConfigUtilsTest.
        assertEquals(1, ConfigUtils.getManualParticleCount());
        assertEquals(0, ConfigUtils.getAutoParticleCount());
        // assertSame: the background's own hue object reaches the native side.
        assertSame(bg.hue, Native.hue);
    }
}
