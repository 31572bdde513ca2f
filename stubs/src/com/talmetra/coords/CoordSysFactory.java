// Replacement in stubs/ of the coordinate library's coordinate system factory, backed by proj4j: only the members the OSM plug-in calls.
package com.talmetra.coords;

public class CoordSysFactory {
	public static CoordSys getUTM_CSforLonLat(double lon, double lat) {
		int zone = (int) Math.floor(((lon + 180) % 360 + 360) % 360 / 6) + 1;
		boolean south = lat < 0;
		return new CoordSys("WGS 84 / UTM zone " + zone + (south ? "S" : "N"),
				"+proj=utm +zone=" + zone + (south ? " +south" : "") + " +datum=WGS84 +units=m +no_defs");
	}
}
