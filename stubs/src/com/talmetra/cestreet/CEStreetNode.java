// Stand-in in stubs/ of the host application's street graph node: plain behaviour that lets the OSM plug-in run.
package com.talmetra.cestreet;

import com.talmetra.cemodel.CEModel;

public class CEStreetNode extends CEStreetObject {
	final float x, z;

	CEStreetNode(CEModel model, String name, float x, float z) {
		super(model, name);
		this.x = x;
		this.z = z;
	}

	@Override
	public String toString() {
		return "node " + name + " (" + x + ", " + z + ")" + super.toString();
	}
}
