// Stand-in in stubs/ of the host application's shape operations: plain behaviour that lets the OSM plug-in run.
package com.talmetra.ceshape;

import com.talmetra.cemodel.CELayer;
import com.talmetra.cemodel.CEModel;

import java.util.ArrayList;
import java.util.List;

public class ShapeOperationsUtils {
	/** The stand-in scene has no terrain: no heightmap layers. */
	public static List<CELayer> getHeightmapLayers(CEModel model, Object variant) {
		return new ArrayList<>();
	}
}
