// Replacement in stubs/ of the corebounce library's 3D bounding box: only the members the OSM plug-in calls.
package org.corebounce.lib3d2;

public class C3DBoundingBox {
	private final double[] min = { Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY };
	private final double[] max = { Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY };

	/** Grows the box by each xyz triplet. */
	public void add(double... xyz) {
		for (int i = 0; i + 2 < xyz.length; i += 3) {
			for (int k = 0; k < 3; k++) {
				min[k] = Math.min(min[k], xyz[i + k]);
				max[k] = Math.max(max[k], xyz[i + k]);
			}
		}
	}

	public boolean isEmpty() {
		return min[0] > max[0];
	}

	public double[] getMin() {
		return min.clone();
	}

	public double[] getMax() {
		return max.clone();
	}
}
