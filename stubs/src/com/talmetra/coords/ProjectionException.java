// Replacement in stubs/ of the coordinate library's projection failure, backed by proj4j: only the members the OSM plug-in calls.
package com.talmetra.coords;

public class ProjectionException extends Exception {
	private static final long serialVersionUID = 1L;

	public ProjectionException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
