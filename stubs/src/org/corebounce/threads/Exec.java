// Replacement in stubs/ of the corebounce library's execution mode: only the members the OSM plug-in calls.
package org.corebounce.threads;

public enum Exec {
	SYNC, ASYNC
}
