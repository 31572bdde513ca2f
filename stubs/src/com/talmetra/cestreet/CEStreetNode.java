// Stand-in in stubs/ of the host application's street graph node: plain behaviour that lets the OSM plug-in run.
package com.talmetra.cestreet;

import com.esri.prt.clients.ce.IDerivable;
import com.talmetra.cemodel.CEModel;
import com.talmetra.cemodel.ICELayerObject;

import java.util.Collections;
import java.util.List;

public class CEStreetNode implements ICELayerObject, IDerivable {
	private final CEModel model;
	private final String name;
	final float x, z;
	boolean shapeCreation = true;
	private String ruleFile;

	CEStreetNode(CEModel model, String name, float x, float z) {
		this.model = model;
		this.name = name;
		this.x = x;
		this.z = z;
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
		return "node " + name + " (" + x + ", " + z + ")" + (shapeCreation ? "" : " no shape") + ";"
				+ model.getAttributeMap().toString(this, null) + "; rule " + ruleFile;
	}
}
