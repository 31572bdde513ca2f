// Replacement in stubs/ of the coordinate library's coordinate system helpers, backed by proj4j: only the members the OSM plug-in calls.
package com.talmetra.coords;

public class CoordSysUtilities {
	public static String toString(Class<?> c, CoordSys cs) {
		return c.getSimpleName() + " in " + (cs == null ? "no coordinate system" : cs.getName());
	}
}
