// Replacement in stubs/ of the corebounce library's polygon overlap tests: only the members the OSM plug-in calls.
package org.corebounce.math;

public class OverlapUtilities {
	private static final double EPS2 = 1e-12;

	public static class Polygon2D {
		public final double[] x;
		public final double[] y;

		public Polygon2D(int n) {
			x = new double[n];
			y = new double[n];
		}
	}

	/** Ray casting: true when (x, z) lies inside the polygon of the first n points of xs/zs. */
	public static boolean pointPolygon2D(double[] xs, double[] zs, double x, double z, int n) {
		boolean in = false;
		for (int i = 0, j = n - 1; i < n; j = i++) {
			if ((zs[i] > z) != (zs[j] > z) && x < xs[i] + (xs[j] - xs[i]) * (z - zs[i]) / (zs[j] - zs[i])) {
				in = !in;
			}
		}
		return in;
	}

	/** True when a vertex of p1 lies outside p2; vertices on the border of p2 count as inside. */
	public static boolean polygon1HasVertexOutsidePolygon2New(Polygon2D p1, Polygon2D p2) {
		for (int i = 0; i < p1.x.length; i++) {
			if (!pointPolygon2D(p2.x, p2.y, p1.x[i], p1.y[i], p2.x.length) && !onBorder(p2, p1.x[i], p1.y[i])) {
				return true;
			}
		}
		return false;
	}

	private static boolean onBorder(Polygon2D p, double x, double y) {
		int n = p.x.length;
		for (int i = 0, j = n - 1; i < n; j = i++) {
			double dx = p.x[i] - p.x[j], dy = p.y[i] - p.y[j], l2 = dx * dx + dy * dy;
			double t = l2 == 0 ? 0 : Math.max(0, Math.min(1, ((x - p.x[j]) * dx + (y - p.y[j]) * dy) / l2));
			double ex = p.x[j] + t * dx - x, ey = p.y[j] + t * dy - y;
			if (ex * ex + ey * ey <= EPS2) {
				return true;
			}
		}
		return false;
	}
}
