// Replacement in stubs/ of the corebounce library's operation manager: only the members the OSM plug-in calls.
package org.corebounce.operations;

public class OperationManager {
	public enum OP {
		DO
	}
}
