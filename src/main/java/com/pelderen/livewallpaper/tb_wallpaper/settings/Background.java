/*
 * Plain holder for the chosen background's id, file paths and hue data, which Utils and LWPUtils
 * read; fields start as 0 and null.
 */
package com.pelderen.livewallpaper.tb_wallpaper.settings;

import com.pelderen.livewallpapers.structs.HueChangerData;

/**
 * The background the user chose in the wallpaper's settings.
 */
public class Background {
	public int id;
	/** Path of the picture file, or null. */
	public String picture;
	/** Path of a particle picture, or null. */
	public String particle;
	public HueChangerData hue;
}
