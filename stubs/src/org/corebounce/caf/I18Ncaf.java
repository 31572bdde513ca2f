// Replacement in stubs/ of the corebounce library's translation helper: only the members the OSM plug-in calls.
package org.corebounce.caf;

public class I18Ncaf {
	/** Marks a key that has no translation. */
	public static String flagText(String key) {
		return "!" + key + "!";
	}
}
