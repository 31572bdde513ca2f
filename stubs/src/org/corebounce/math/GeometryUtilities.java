// Replacement in stubs/ of the corebounce library's geometry utilities: only the members the OSM plug-in calls.
package org.corebounce.math;

public class GeometryUtilities {
	/**
	 * Signed area of a flat polygon of xyz triplets in the x/z plane (shoelace over z and x):
	 * positive when its normal points up (+y), i.e. counter-clockwise seen from above.
	 */
	public static float area3D(float[] xyz) {
		int n = xyz.length / 3;
		double a = 0;
		for (int i = 0, j = n - 1; i < n; j = i++) {
			a += (double) xyz[3 * j + 2] * xyz[3 * i] - (double) xyz[3 * j] * xyz[3 * i + 2];
		}
		return (float) (a / 2);
	}
}
