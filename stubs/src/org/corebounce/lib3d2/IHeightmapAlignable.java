// Replacement in stubs/ of the corebounce library's heightmap alignment interface: only the members the OSM plug-in calls.
package org.corebounce.lib3d2;

public interface IHeightmapAlignable {
	enum EAlignFunction {
		PROJECT_ALL, TRANSLATE_TO_MIN
	}
}
