/*
 * Drop counts, such as 5, 10 and 20 after initialization, handed to the native side.
 */
package com.pelderen.livewallpapers.structs;

public class Water {
	public int[] nrDrops;
}
