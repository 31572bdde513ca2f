// Stand-in in stubs/ of the host application's street graph segment: plain behaviour that lets the OSM plug-in run.
package com.talmetra.cestreet;

import com.esri.prt.clients.ce.IDerivable;
import com.talmetra.cemodel.CEModel;
import com.talmetra.cemodel.ICELayerObject;

import java.util.Collections;
import java.util.List;

public class CEStreetSegment implements ICELayerObject, IDerivable {
	private final CEModel model;
	private final String name;
	final CEStreetNode from, to;
	boolean shapeCreation = true;
	private String ruleFile;

	CEStreetSegment(CEModel model, String name, CEStreetNode from, CEStreetNode to) {
		this.model = model;
		this.name = name;
		this.from = from;
		this.to = to;
	}

	@Override
	public CEModel getModel() {
		return model;
	}

	public List<IDerivable> getDerivables(boolean create) {
		return shapeCreation ? Collections.singletonList(this) : Collections.emptyList();
	}

	@Override
	public void setRule(String ruleFile, String startRule) {
		this.ruleFile = ruleFile;
	}

	@Override
	public String toString() {
		return "segment " + name + " (" + from.x + ", " + from.z + ")-(" + to.x + ", " + to.z + ")" + (shapeCreation ? "" : " no shape") + ";"
				+ model.getAttributeMap().toString(this, null) + "; rule " + ruleFile;
	}
}
