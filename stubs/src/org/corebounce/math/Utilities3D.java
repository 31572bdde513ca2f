// Replacement in stubs/ of the corebounce library's 3D utilities: only the members the OSM plug-in calls.
package org.corebounce.math;

public class Utilities3D {
	/** Reverses the order of the xyz triplets in place. */
	public static void revert(float[] xyz) {
		for (int i = 0, j = xyz.length / 3 - 1; i < j; i++, j--) {
			for (int k = 0; k < 3; k++) {
				float t = xyz[3 * i + k];
				xyz[3 * i + k] = xyz[3 * j + k];
				xyz[3 * j + k] = t;
			}
		}
	}
}
