// Replacement in stubs/ of the corebounce library's scene origin: only the members the OSM plug-in calls.
package org.corebounce.lib3d2.trans;

import org.corebounce.lib3d2.C3DBoundingBox;

public class C3DOrigin {
	/** Largest x or z extent (metres) that render coordinates hold precisely enough. */
	public static final double MAX_EXTENT = 100000.0;

	private final double x, z;

	public C3DOrigin(double x, double y, double z) {
		this.x = x;
		this.z = z;
	}

	public float wc2renderX(double wcX) {
		return (float) (wcX - x);
	}

	public float wc2renderZ(double wcZ) {
		return (float) (wcZ - z);
	}

	public static boolean isBBoxTooLarge(C3DBoundingBox b) {
		if (b == null || b.isEmpty()) {
			return false;
		}
		double[] min = b.getMin(), max = b.getMax();
		return max[0] - min[0] > MAX_EXTENT || max[2] - min[2] > MAX_EXTENT;
	}
}
