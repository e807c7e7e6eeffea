/*
 * Three doubles; HueChangerData keeps its colour values as these.
 */
package com.pelderen.livewallpapers.structs;

public class Tuple {
	public double x;
	public double y;
	public double z;

	public Tuple(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
