/*
 * Hue-changer settings, colour triples and speeds, passed as they are to the native side.
 */
package com.pelderen.livewallpapers.structs;

public class HueChangerData {
	public Tuple[] color_values;
	public float[] speeds;
}
