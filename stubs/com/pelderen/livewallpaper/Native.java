/*
 * Keeps in static fields what the app hands the native side, so tests can read it back. Nothing is
 * drawn, and getParticleImagesCount counts stored images whose names include the given one
 * exactly.
 */
package com.pelderen.livewallpaper;

import android.content.Context;

import com.pelderen.livewallpaper.widgets.ClockWidget;
import com.pelderen.livewallpapers.structs.HueChangerData;
import com.pelderen.livewallpapers.structs.ParticleSystem;
import com.pelderen.livewallpapers.structs.Texture;
import com.pelderen.livewallpapers.structs.Water;

import java.util.Arrays;

/**
 * Stand-in for the native GL renderer, whose JNI library cannot be had here. It keeps what it is
 * handed and answers counts from that.
 */
public class Native {
	public static Texture[] backgrounds;
	/** The first background's pixels as handed in: the renderer takes them before they are released. */
	public static byte[] backgroundPixels;
	public static Texture[] particleImages;
	public static ParticleSystem[] psType0;
	public static ParticleSystem[] psType1;
	public static HueChangerData hue;
	public static Water water;
	public static ClockWidget clock;
	public static Texture[] hPotterTextures;

	public static void initialize(Context context, String shadersPath, Texture[] textures,
			Texture[] particle_images, ParticleSystem[] ps_type0, ParticleSystem[] ps_type1) {
		changeBackground(textures);
		particleImages = particle_images;
		psType0 = ps_type0;
		psType1 = ps_type1;
	}

	public static void addHueChangerData(HueChangerData data) {
		hue = data;
	}

	public static void addWater(Water w) {
		water = w;
	}

	public static void changeClock(ClockWidget c) {
		clock = c;
	}

	public static void changeBackground(Texture[] textures) {
		backgrounds = textures;
		backgroundPixels = textures[0].data.clone();
	}

	public static int getParticleImagesCount(String name) {
		int count = 0;
		for (Texture t : particleImages) {
			if (t != null && t.psNames != null && Arrays.asList(t.psNames).contains(name)) {
				count++;
			}
		}
		return count;
	}

	public static void changeParticleImages(Texture[] textures, int number_of_manual_ps) {
		particleImages = textures;
	}

	public static void loadHPotterTexures(Texture[] textures) {
		hPotterTextures = textures;
	}
}
