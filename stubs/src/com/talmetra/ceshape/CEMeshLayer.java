// Stand-in in stubs/ of the host application's shape layer: plain behaviour that lets the OSM plug-in run.
package com.talmetra.ceshape;

import com.talmetra.cemodel.CELayer;

public class CEMeshLayer extends CELayer {
	public static final String LOT_STANDARD_NAME = "Shapes";

	public CEMeshLayer(String name) {
		setLabel(name);
	}

	@Override
	protected String getKind() {
		return "shape layer";
	}
}
