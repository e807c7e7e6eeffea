/*
 * Hands the background's hue data to the native side; bg must not be null.
 */
package com.pelderen.livewallpaper;

import com.pelderen.livewallpaper.tb_wallpaper.settings.Background;

public class LWPUtils {
	public static void sendHueDataToNative(Background bg) {
		Native.addHueChangerData(bg.hue);
	}
}
