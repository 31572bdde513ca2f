// Replacement in stubs/ of the coordinate library's coordinate system, backed by proj4j: only the members the OSM plug-in calls.
package com.talmetra.coords;

import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.CoordinateReferenceSystem;
import org.locationtech.proj4j.CoordinateTransform;
import org.locationtech.proj4j.CoordinateTransformFactory;
import org.locationtech.proj4j.ProjCoordinate;

public class CoordSys {
	private static final CRSFactory CRS = new CRSFactory();
	private static final CoordinateReferenceSystem WGS84 = CRS.createFromParameters("EPSG:4326", "+proj=longlat +datum=WGS84 +no_defs");

	private final CoordinateReferenceSystem crs;
	private final CoordinateTransform fwd;
	private final CoordinateTransform inv;

	CoordSys(String name, String proj) {
		crs = CRS.createFromParameters(name, proj);
		CoordinateTransformFactory f = new CoordinateTransformFactory();
		fwd = f.createTransform(WGS84, crs);
		inv = f.createTransform(crs, WGS84);
	}

	public String getName() {
		return crs.getName();
	}

	public double getToMeter() {
		return 1.0 / crs.getProjection().getFromMetres();
	}

	public void projectLonLatDeg(double[] lon, double[] lat) throws ProjectionException {
		transform(fwd, lon, lat);
	}

	public void unproject2DLonLatDeg(double[] x, double[] y) throws ProjectionException {
		transform(inv, x, y);
	}

	private static synchronized void transform(CoordinateTransform t, double[] a, double[] b) throws ProjectionException {
		ProjCoordinate src = new ProjCoordinate();
		ProjCoordinate dst = new ProjCoordinate();
		for (int i = 0; i < a.length; i++) {
			src.x = a[i];
			src.y = b[i];
			try {
				t.transform(src, dst);
			} catch (RuntimeException e) {
				throw new ProjectionException("Cannot transform " + a[i] + ", " + b[i], e);
			}
			a[i] = dst.x;
			b[i] = dst.y;
		}
	}
}
