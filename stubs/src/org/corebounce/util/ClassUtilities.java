// Replacement in stubs/ of the corebounce library's class utilities: only the members the OSM plug-in calls.
package org.corebounce.util;

public class ClassUtilities {
	public static final Object[] EMPTY_ObjectA = new Object[0];
}
