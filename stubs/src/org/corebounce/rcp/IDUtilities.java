// Replacement in stubs/ of the corebounce library's ID utilities: only the members the OSM plug-in calls.
package org.corebounce.rcp;

import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

public class IDUtilities {
	/** The symbolic name of the bundle holding c, or its package name outside OSGi. */
	public static String id(Class<?> c) {
		Bundle b = FrameworkUtil.getBundle(c);
		return b != null ? b.getSymbolicName() : c.getPackageName();
	}
}
