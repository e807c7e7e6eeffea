/*
 * Records a drawable's id and pixel size for SDKUtil.getCandidates to choose by size. Only the
 * header is read, through inJustDecodeBounds, so no pixels are held. setContext must run before
 * the one-argument constructor, which uses that shared static context.
 */
package com.pelderen.livewallpapers.structs;

import android.content.Context;
import android.graphics.BitmapFactory;

/**
 * A drawable id and its pixel size, read without decoding the pixels.
 */
public class ImageCandidate {
	/**
	 * Static and shared by every instance built with the one-argument constructor.
	 */
	private static Context sContext;

	public int id;
	public int width;
	public int height;

	/**
	 * The context used by the one-argument constructor.
	 */
	public static void setContext(Context context) {
		sContext = context;
	}

	public ImageCandidate(int drawableId) {
		this(sContext, drawableId);
	}

	public ImageCandidate(Context context, int drawableId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), drawableId, options);
		id = drawableId;
		// BitmapFactory sets these to -1 when the resource cannot be decoded.
		width = options.outWidth;
		height = options.outHeight;
	}
}
