/*
 * Checks ConfigUtils against app resources under Robolectric, reading results back through the
 * static fields of the Native stub. Each test calls one ConfigUtils method, then compares sizes,
 * names, positions or object identity with what was passed in. Several tests share static state in
 * Native, Utils and ClockWidgetFactory, so the tests that set a background reset it.
 */
package com.pelderen.livewallpaper;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;

import com.pelderen.livewallpaper.tb_wallpaper.settings.Background;
import com.pelderen.livewallpaper.widgets.ClockWidget;
import com.pelderen.livewallpaper.widgets.ClockWidgetFactory;
import com.pelderen.livewallpapers.structs.HueChangerData;
import com.pelderen.livewallpapers.structs.ParticleSystem;
import com.pelderen.livewallpapers.structs.Texture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import theme.goscrenlock.jiubang.com.lwp_native.R;

@RunWith(RobolectricTestRunner.class)
public class ConfigUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * A solid-colour bitmap drawable of the given size; static so ConfigUtilsBackgroundTest can
     * use it too.
     */
    static BitmapDrawable drawable(int w, int h, int color) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), bitmap);
    }

    /**
     * A texture with names only and no pixels, which is all the naming and counting code reads.
     */
    static Texture tagged(String... names) {
        Texture t = new Texture();
        t.psNames = names;
        return t;
    }

    @Test
    public void getTextureFromDrawable() {
        // 100 by 50 pixels at four bytes each needs at least 20000 bytes; the array check covers
        // the first pixel only, where -1 is a full channel as a signed byte.
        Texture t = ConfigUtils.getTextureFromDrawable(drawable(100, 50, Color.RED));
        assertEquals(100, t.w);
        assertEquals(50, t.h);
        assertTrue(t.data.length >= 20000);
        assertArrayEquals(new byte[] {-1, -1, 0, 0}, Arrays.copyOf(t.data, 4));

        // A drawable wrapping a null bitmap gives a null texture instead of throwing.
        assertNull(ConfigUtils.getTextureFromDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null)));
    }

    @Test
    public void loadHueChangerDataAndListHelpers() {
        // The default hue from resources: three triples, the first with x -20 and z 0.9, the last
        // with x 10, and no speeds.
        HueChangerData hcd = ConfigUtils.loadHueChangerData(context);
        assertEquals(3, hcd.color_values.length);
        assertEquals(-20.0, hcd.color_values[0].x, 0);
        assertEquals(0.9, hcd.color_values[0].z, 1e-6);
        assertEquals(10.0, hcd.color_values[2].x, 0);
        assertEquals(0, hcd.speeds.length);

        // Boxed lists become primitive arrays in the same order.
        assertArrayEquals(new int[] {3, 5}, ConfigUtils.listToIntArray(new ArrayList<Integer>(List.of(3, 5))));
        assertArrayEquals(new float[] {1.5f}, ConfigUtils.listToFloatArray(new ArrayList<Float>(List.of(1.5f))), 0);
    }

    @Test
    public void initializeOnce() {
        // With no current background the defaults load: one 1024 by 1024 background on layer 0
        // with water, and eight particle images split into 1 manual and 7 auto.
        ConfigUtils.initializeOnce(context, "");

        assertEquals(1, Native.backgrounds.length);
        Texture bg = Native.backgrounds[0];
        assertEquals(0, bg.layer);
        assertEquals(1, bg.with_water);
        assertEquals(1024, bg.w);
        assertEquals(1024, bg.h);
        assertEquals(8, Native.particleImages.length);
        assertEquals(1, ConfigUtils.getManualParticleCount());
        assertEquals(7, ConfigUtils.getAutoParticleCount());
        assertEquals("AutoStarsParticleSystem", Native.psType0[0].name);
        assertEquals(1, Native.psType0.length);
        assertEquals("StarsParticleSystem", Native.psType1[0].name);
        assertEquals(1, Native.psType1.length);
        assertArrayEquals(new int[] {5, 10, 20}, Native.water.nrDrops);
        assertEquals(3, Native.hPotterTextures.length);
        assertEquals(-20.0, Native.hue.color_values[0].x, 0);

        // A second call does nothing: the first background object stays in place.
        ConfigUtils.initializeOnce(context, "hpotter_flare");
        assertSame(bg, Native.backgrounds[0]);
    }

    @Test
    public void nativeInitialize() {
        Texture[] textures = {ConfigUtils.getTextureFromDrawable(drawable(2, 2, Color.BLUE))};
        Texture[] images = {tagged("StarsParticleSystem")};
        ParticleSystem[] type0 = {new ParticleSystem()};
        ParticleSystem[] type1 = {};

        // The arrays reach the native side as the same objects, not copies.
        ConfigUtils.nativeInitialize(context, Utils.getShadersPath(context), textures, images, type0, type1);

        assertSame(textures, Native.backgrounds);
        assertSame(images, Native.particleImages);
        assertSame(type0, Native.psType0);
        assertSame(type1, Native.psType1);
    }

    @Test
    public void changeBackground() {
        Texture t = ConfigUtils.getTextureFromDrawable(drawable(2, 2, Color.GREEN));
        t.layer = 3;

        // A single texture goes in as a one-element array, with layer forced from 3 to 0 and water
        // set to 1.
        ConfigUtils.changeBackground(t);
        assertArrayEquals(new Texture[] {t}, Native.backgrounds);
        assertEquals(0, t.layer);
        assertEquals(1, t.with_water);

        // Null leaves the previous background in place.
        ConfigUtils.changeBackground(null);
        assertSame(t, Native.backgrounds[0]);
    }

    @Test
    public void particleCountsMatchExactNames() {
        // Names must match exactly. Elements one and two carry StarsParticleSystem, so manual is
        // 2. Elements two and three carry AutoStarsParticleSystem, so auto is 2.
        // StarsParticleSystem2 counts as neither, and null is skipped.
        ConfigUtils.changeParticleImages(new Texture[] {
                tagged("StarsParticleSystem"), tagged("AutoStarsParticleSystem", "StarsParticleSystem"),
                tagged("AutoStarsParticleSystem"), tagged("StarsParticleSystem2"), null}, 0);

        assertEquals(2, ConfigUtils.getManualParticleCount());
        assertEquals(2, ConfigUtils.getAutoParticleCount());
    }

    @Test
    public void setParticleSystem() {
        Texture named = tagged("A");
        Texture unnamed = new Texture();
        Texture[] t = {named, null, unnamed};

        // With true and false the manual name is added after existing names (["A"] becomes ["A",
        // "StarsParticleSystem"]), and the null slot is skipped.
        ConfigUtils.setParticleSystem(t, true, false);
        assertArrayEquals(new String[] {"A", "StarsParticleSystem"}, named.psNames);
        assertArrayEquals(new String[] {"StarsParticleSystem"}, unnamed.psNames);

        // The two-argument form with false replaces every name list with the auto name alone.
        ConfigUtils.setParticleSystem(t, false);
        assertArrayEquals(new String[] {"AutoStarsParticleSystem"}, named.psNames);
        assertArrayEquals(new String[] {"AutoStarsParticleSystem"}, unnamed.psNames);

        // A null array must not throw.
        ConfigUtils.setParticleSystem(null, true);
    }

    @Test
    public void changeParticleImages() {
        Texture[] t = {new Texture(), tagged("X"), new Texture(), null};

        // With 1 manual, the untagged t[0] becomes manual, the untagged t[2] becomes auto, the
        // named t[1] keeps "X" and null is skipped; the same array then reaches the native side.
        ConfigUtils.changeParticleImages(t, 1);

        assertArrayEquals(new String[] {"StarsParticleSystem"}, t[0].psNames);
        assertArrayEquals(new String[] {"X"}, t[1].psNames);
        assertArrayEquals(new String[] {"AutoStarsParticleSystem"}, t[2].psNames);
        assertSame(t, Native.particleImages);
    }

    @Test
    public void loadHPotterTextures() {
        // Three square textures of 64, 32 and 128 pixels, in that order.
        ConfigUtils.loadHPotterTextures(context);

        int[] sizes = {64, 32, 128};
        for (int i = 0; i < 3; i++) {
            assertEquals(sizes[i], Native.hPotterTextures[i].w);
            assertEquals(sizes[i], Native.hPotterTextures[i].h);
        }
    }

    @Test
    public void loadParticlesTakesLargestThatFits() {
        // With a limit of 204 each picture comes at the largest width not above it, 32 for the
        // first and 128 for the rest. The first is named manual and the last auto.
        ArrayList<Texture> p = ConfigUtils.loadParticles(context, 204);
        assertEquals(8, p.size());
        assertArrayEquals(new String[] {"StarsParticleSystem"}, p.get(0).psNames);
        assertArrayEquals(new String[] {"AutoStarsParticleSystem"}, p.get(7).psNames);
        int[] widths = {32, 128, 128, 128, 128, 128, 128, 128};
        for (int i = 0; i < 8; i++) {
            assertEquals(widths[i], p.get(i).w);
        }

        // With a limit of 4 nothing fits, so each picture comes at its smallest: 8, 128 and 32 for
        // the three checked.
        p = ConfigUtils.loadParticles(context, 4);
        assertEquals(8, p.get(0).w);
        assertEquals(128, p.get(1).w);
        assertEquals(32, p.get(7).w);
    }

    @Test
    public void changeClock() {
        // A current clock must exist first, so its dial can be checked as released once it is
        // replaced.
        Texture exampleDial = ClockWidgetFactory.initClockWidget(context, R.raw.clock_example).dialTex;

        // Each expected position is the given point divided by 4: (8, 4) gives 2 and 1, (12, 16)
        // gives 3 and 4, (20, 40) gives 5 and 10.
        Texture[] t = ConfigUtils.changeClock(context,
                drawable(4, 20, Color.RED), new PointF(8, 4),
                drawable(3, 30, Color.GREEN), new PointF(12, 16),
                drawable(2, 40, Color.BLUE), new PointF(20, 40));

        ClockWidget clock = Native.clock;
        assertArrayEquals(new Texture[] {clock.hoursTex, clock.minsTex, clock.secsTex}, t);
        assertEquals(20, t[0].h);
        assertEquals(30, t[1].h);
        assertEquals(40, t[2].h);
        assertEquals(2, clock.hoursX, 0);
        assertEquals(1, clock.hoursY, 0);
        assertEquals(3, clock.minsX, 0);
        assertEquals(4, clock.minsY, 0);
        assertEquals(5, clock.secsX, 0);
        assertEquals(10, clock.secsY, 0);
        // The new clock has no dial, and the earlier clock's dial lost its pixel data.
        assertNull(clock.dialTex);
        assertNull(exampleDial.data);
    }

    @Test
    public void restoreClock() {
        // Rebuilds the default clock: dial 128 wide with width 1, hands 40, 56 and 60 high at y
        // 0.35, 0.25 and 0.2.
        ConfigUtils.restoreClock(context);

        ClockWidget clock = Native.clock;
        assertEquals(128, clock.dialTex.w);
        assertEquals(1, clock.dialW, 0);
        assertEquals(40, clock.hoursTex.h);
        assertEquals(0.35f, clock.hoursY, 0);
        assertEquals(56, clock.minsTex.h);
        assertEquals(0.25f, clock.minsY, 0);
        assertEquals(60, clock.secsTex.h);
        assertEquals(0.2f, clock.secsY, 0);
    }

    @Test
    public void addHue() {
        // With no background the default hue from resources is used, with three colour triples.
        Utils.setCurrentBackgroundObject(null);
        ConfigUtils.addHue(context);
        assertEquals(3, Native.hue.color_values.length);

        Background bg = new Background();
        bg.hue = new HueChangerData();
        Utils.setCurrentBackgroundObject(bg);
        ConfigUtils.addHue(context);
        // Reset before the assert, so a failure cannot leave the background set for later tests.
        Utils.setCurrentBackgroundObject(null);
        assertSame(bg.hue, Native.hue);
    }
}
