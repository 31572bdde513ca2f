// Replacement in stubs/ of the corebounce library's MIME types: only the members the OSM plug-in calls.
package org.corebounce.io;

import java.util.Map;

public class MIME {
	private static final Map<String, String[]> EXTENSIONS = Map.of("application/x-osm", new String[] { "osm" });

	public static String[] getExtensionsForWithoutDot(String mime) {
		return EXTENSIONS.getOrDefault(mime, new String[0]).clone();
	}
}
