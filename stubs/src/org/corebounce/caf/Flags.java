// Replacement in stubs/ of the corebounce library's field flags: only the members the OSM plug-in calls.
package org.corebounce.caf;

public class Flags {
	public enum Flag {
		FS_FILE_OPEN
	}
}
