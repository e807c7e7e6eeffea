/*
 * Keeps the user's chosen background in one static field and turns its picture files into textures
 * for the renderer. The wallpaper's caller sets the field first. loadBackground and
 * loadUnifiedParticle then read it and decode through loadPicture and
 * ConfigUtils.getTextureFromDrawable, returning null when no background or path is set. The field
 * is static, so a value set once stays for every later load until it is replaced.
 */
package com.pelderen.livewallpaper;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.Pair;

import com.pelderen.livewallpaper.tb_wallpaper.settings.Background;
import com.pelderen.livewallpapers.structs.Texture;

import java.io.File;

public class Utils {
	/**
	 * Shared by every caller; the tests set it back to null so their state does not reach other
	 * tests.
	 */
	private static Background currentBackground = null;

	/**
	 * The folder in the app's files dir from which the renderer reads its shaders.
	 */
	public static String getShadersPath(Context context) {
		return new File(context.getFilesDir(), "shaders").getPath();
	}

	/**
	 * The larger side of the display, in pixels.
	 */
	public static int getDeviceMaxSize(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Orientation does not matter: 1080 by 2400 and 2400 by 1080 both give 2400.
		return Math.max(metrics.widthPixels, metrics.heightPixels);
	}

	public static Background getCurrentBackgroundObject() {
		return currentBackground;
	}

	/**
	 * The wallpaper's caller hands in the background the user chose, or null for none.
	 */
	public static void setCurrentBackgroundObject(Background bg) {
		currentBackground = bg;
	}

	/**
	 * Null when there is no current background or it has no picture. Otherwise the picture's
	 * texture, null when the file cannot be decoded, and the background's id.
	 */
	public static Pair<Texture, Integer> loadBackground(Context context) {
		// Read once into a local, so the null check and the use see the same object.
		Background bg = currentBackground;
		if (bg == null || bg.picture == null) {
			return null;
		}
		return new Pair<Texture, Integer>(loadPicture(context, bg.picture), bg.id);
	}

	/**
	 * Null when the current background has no particle picture. Otherwise that picture's texture
	 * as the one particle image, and the count 1.
	 */
	public static Pair<Texture[], Integer> loadUnifiedParticle(Context context) {
		Background bg = currentBackground;
		if (bg == null || bg.particle == null) {
			return null;
		}
		return new Pair<Texture[], Integer>(new Texture[] {loadPicture(context, bg.particle)}, 1);
	}

	/**
	 * decodeFile gives null for a missing or undecodable file; the drawable then wraps null, and
	 * getTextureFromDrawable returns null for that, as ConfigUtilsTest shows.
	 */
	private static Texture loadPicture(Context context, String path) {
		return ConfigUtils.getTextureFromDrawable(new BitmapDrawable(context.getResources(), BitmapFactory.decodeFile(path)));
	}
}
