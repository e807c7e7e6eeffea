/*
 * Holds the texture and position of each clock part: dial, dial overlay, three hands and a seconds
 * cap. The setters fill one part each, and ClockWidgetFactory builds a clock that way. applyScale
 * rescales only the numbers. cleanUp releases the textures and clears the fields, so a clock is
 * not used after it.
 */
package com.pelderen.livewallpaper.widgets;

import com.pelderen.livewallpapers.structs.Texture;

/**
 * The analog clock that the renderer draws: a dial and the hours, minutes and seconds hands,
 * each texture with its position.
 */
public class ClockWidget {
	public Texture hoursTex;
	public float hoursX, hoursY;
	public Texture minsTex;
	public float minsX, minsY;
	public Texture secsTex;
	public Texture secsCapTex;
	public float secsX, secsY;
	public Texture dialTex;
	public Texture dialOverlayTex;
	/**
	 * The dial is the only part that carries a size as well as a position.
	 */
	public float dialX, dialY, dialW, dialH;

	public void setHoursTex(Texture tex, float x, float y) {
		hoursTex = tex;
		hoursX = x;
		hoursY = y;
	}

	public void setMinsTex(Texture tex, float x, float y) {
		minsTex = tex;
		minsX = x;
		minsY = y;
	}

	public void setSecsTex(Texture tex, Texture capTex, float x, float y) {
		secsTex = tex;
		secsCapTex = capTex;
		secsX = x;
		secsY = y;
	}

	public void setDialTex(Texture tex, Texture overlayTex, float x, float y, float w, float h) {
		dialTex = tex;
		dialOverlayTex = overlayTex;
		dialX = x;
		dialY = y;
		dialW = w;
		dialH = h;
	}

	/**
	 * Releases every texture the clock holds and forgets it.
	 */
	public void cleanUp() {
		// Parts may be missing (the factory always passes null for the overlay and cap), so nulls
		// are skipped.
		for (Texture t : new Texture[] {hoursTex, minsTex, secsTex, secsCapTex, dialTex, dialOverlayTex}) {
			if (t != null) {
				t.release();
			}
		}
		// Clearing the fields makes a second cleanUp release nothing.
		hoursTex = minsTex = secsTex = secsCapTex = dialTex = dialOverlayTex = null;
	}

	/**
	 * Multiplies every position and size by the factor.
	 */
	public void applyScale(float factor) {
		// Textures are untouched, and calls compound: factor 2 twice turns dialW 0.5 into 2.
		hoursX *= factor;
		hoursY *= factor;
		minsX *= factor;
		minsY *= factor;
		secsX *= factor;
		secsY *= factor;
		dialX *= factor;
		dialY *= factor;
		dialW *= factor;
		dialH *= factor;
	}
}
