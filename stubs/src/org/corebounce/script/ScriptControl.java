// Replacement in stubs/ of the corebounce library's script control: only the members the OSM plug-in calls.
package org.corebounce.script;

public class ScriptControl {
	public static boolean isSWTScriptExecution() {
		return false;
	}
}
