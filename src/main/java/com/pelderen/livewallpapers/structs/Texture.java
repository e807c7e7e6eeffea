/*
 * A w by h image, four bytes per pixel row after row, with layer, water flag and particle-system
 * names.
 */
package com.pelderen.livewallpapers.structs;

public class Texture {
	public int w;
	public int h;
	public byte[] data;
	public int layer;
	public int with_water;
	public String[] psNames;

	/**
	 * Drops the pixel data. The size and names stay, as the renderer keeps them.
	 */
	public void release() {
		data = null;
	}
}
