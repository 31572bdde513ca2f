// Stand-in in stubs/ of the host application's align tool settings: plain behaviour that lets the OSM plug-in run.
package com.talmetra.ceui.algos;

import org.corebounce.lib3d2.IHeightmapAlignable;

public class GraphAlignAttributes {
	public Object heightmapLayer;
	private IHeightmapAlignable.EAlignFunction alignFunction;

	public void setAlignFunction(IHeightmapAlignable.EAlignFunction alignFunction) {
		this.alignFunction = alignFunction;
	}

	@Override
	public String toString() {
		return alignFunction + " on " + heightmapLayer;
	}
}
