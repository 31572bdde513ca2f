// Stand-in in stubs/ of the host application's street graph object: plain behaviour that lets the OSM plug-in run.
package com.talmetra.cestreet;

import com.esri.prt.clients.ce.IDerivable;
import com.talmetra.cemodel.CEModel;
import com.talmetra.cemodel.ICELayerObject;

import java.util.Collections;
import java.util.List;

abstract class CEStreetObject implements ICELayerObject, IDerivable {
	private final CEModel model;
	final String name;
	boolean shapeCreation = true;
	private String ruleFile;

	CEStreetObject(CEModel model, String name) {
		this.model = model;
		this.name = name;
	}

	@Override
	public CEModel getModel() {
		return model;
	}

	/** The object itself, while it makes a shape. */
	public List<IDerivable> getDerivables(boolean create) {
		return shapeCreation ? Collections.singletonList(this) : Collections.emptyList();
	}

	@Override
	public void setRule(String ruleFile, String startRule) {
		this.ruleFile = ruleFile;
	}

	@Override
	public String toString() {
		return (shapeCreation ? ";" : " no shape;") + model.getAttributeMap().toString(this, null) + "; rule " + ruleFile;
	}
}
