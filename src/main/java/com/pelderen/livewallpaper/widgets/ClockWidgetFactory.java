/*
 * Builds analog clocks from a raw text resource and caches the last one built in a static field.
 * initClockWidget builds lazily on first use, and createClockWidget parses line by line into
 * ClockWidget setters. The cache is replaced only when the whole description reads without error.
 * A failed read returns null and leaves any earlier clock current.
 */
package com.pelderen.livewallpaper.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import com.pelderen.livewallpaper.ConfigUtils;
import com.pelderen.livewallpapers.structs.Texture;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class ClockWidgetFactory {
	/**
	 * Written only once a full description has been read, so it never holds a half-built clock.
	 */
	private static ClockWidget currentClock = null;

	/**
	 * The current clock, made from the raw clock description when there is none yet.
	 */
	public static ClockWidget initClockWidget(Context context, int rawId) {
		// After a failed build this stays null, so the next call reads the resource again.
		if (currentClock == null) {
			createClockWidget(context, rawId);
		}
		return currentClock;
	}

	/**
	 * Each line of the raw clock description is a part's name (dial, hours, mins or secs), its
	 * drawable's name, then the numbers that the part's setter takes. The new clock becomes the
	 * current one. Returns null when the description cannot be read.
	 */
	public static ClockWidget createClockWidget(Context context, int rawId) {
		Resources res = context.getResources();
		ClockWidget clock = new ClockWidget();

		// try-with-resources closes the raw stream on every exit, including the early return in
		// the catch.
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(res.openRawResource(rawId)))) {
			String line;
			while ((line = reader.readLine()) != null) {
				// Example: "hours h 0 0.35" splits into four tokens, so n becomes [0, 0.35]. Each
				// line needs a name, a drawable and as many numbers as its setter reads: four for
				// dial, two otherwise.
				String[] parts = line.trim().split("\\s+");
				// getIdentifier gives 0 for an unknown name; getDrawable then throws
				// Resources.NotFoundException, which the catch below turns into a null result.
				int drawableId = res.getIdentifier(parts[1], "drawable", context.getPackageName());
				// The cast needs a bitmap drawable resource.
				Texture tex = ConfigUtils.getTextureFromDrawable((BitmapDrawable) res.getDrawable(drawableId, null));
				float[] n = new float[parts.length - 2];
				for (int i = 0; i < n.length; i++) {
					n[i] = Float.parseFloat(parts[i + 2]);
				}

				// A part name outside these four matches no case: its texture is made but not
				// kept.
				switch (parts[0]) {
					case "dial":
						clock.setDialTex(tex, null, n[0], n[1], n[2], n[3]);
						break;
					case "hours":
						clock.setHoursTex(tex, n[0], n[1]);
						break;
					case "mins":
						clock.setMinsTex(tex, n[0], n[1]);
						break;
					case "secs":
						clock.setSecsTex(tex, null, n[0], n[1]);
						break;
				}
			}
		} catch (IOException | Resources.NotFoundException e) {
			Log.e("ClockWidgetFactory", "read clock description", e);
			return null;
		}

		// Reached only when every line parsed.
		currentClock = clock;
		return clock;
	}
}
