// Stand-in in stubs/ of the host application's street graph segment: plain behaviour that lets the OSM plug-in run.
package com.talmetra.cestreet;

import com.talmetra.cemodel.CEModel;

public class CEStreetSegment extends CEStreetObject {
	final CEStreetNode from, to;

	CEStreetSegment(CEModel model, String name, CEStreetNode from, CEStreetNode to) {
		super(model, name);
		this.from = from;
		this.to = to;
	}

	@Override
	public String toString() {
		return "segment " + name + " (" + from.x + ", " + from.z + ")-(" + to.x + ", " + to.z + ")" + super.toString();
	}
}
