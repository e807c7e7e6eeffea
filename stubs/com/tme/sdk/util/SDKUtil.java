/*
 * In this stub, candidates are chosen by their larger side against maxSize, and the first id that
 * decodes becomes a texture through ConfigUtils. Flipping swaps rows of w times four bytes in
 * place.
 */
package com.tme.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.pelderen.livewallpaper.ConfigUtils;
import com.pelderen.livewallpapers.structs.ImageCandidate;
import com.pelderen.livewallpapers.structs.Texture;

import java.util.ArrayList;

/**
 * Replacement for the outside image SDK, which no registry serves: picks image candidates by size,
 * decodes drawables into textures and flips their rows.
 */
public class SDKUtil {
	/**
	 * The ids whose larger side is at most maxSize, in the given order; when none fits, the
	 * smallest one.
	 */
	public static Integer[] getCandidates(Context context, int maxSize, ImageCandidate[] candidates) {
		ArrayList<Integer> ids = new ArrayList<Integer>();
		ImageCandidate smallest = null;
		for (ImageCandidate c : candidates) {
			if (Math.max(c.width, c.height) <= maxSize) {
				ids.add(c.id);
			}
			if (smallest == null || Math.max(c.width, c.height) < Math.max(smallest.width, smallest.height)) {
				smallest = c;
			}
		}
		if (ids.isEmpty() && smallest != null) {
			ids.add(smallest.id);
		}
		return ids.toArray(new Integer[ids.size()]);
	}

	/**
	 * The first id that decodes, as an unscaled ARGB_8888 texture; null when none decodes.
	 */
	public static Texture getTexture(Context context, Integer[] ids) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inScaled = false;
		for (Integer id : ids) {
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), id, options);
			if (bitmap != null) {
				return ConfigUtils.getTextureFromDrawable(new BitmapDrawable(context.getResources(), bitmap));
			}
		}
		return null;
	}

	/**
	 * Reverses the order of the texture's pixel rows in place.
	 */
	public static void flipTexture(Texture texture) {
		int rowBytes = texture.w * 4;
		byte[] row = new byte[rowBytes];
		for (int top = 0, bottom = texture.h - 1; top < bottom; top++, bottom--) {
			System.arraycopy(texture.data, top * rowBytes, row, 0, rowBytes);
			System.arraycopy(texture.data, bottom * rowBytes, texture.data, top * rowBytes, rowBytes);
			System.arraycopy(row, 0, texture.data, bottom * rowBytes, rowBytes);
		}
	}
}
