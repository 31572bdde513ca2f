// Stand-in in stubs/ of the host application's shape: plain behaviour that lets the OSM plug-in run.
package com.talmetra.cga;

import com.esri.prt.clients.ce.IDerivable;
import com.talmetra.cemodel.CEModel;
import com.talmetra.cemodel.CEObjectAttributeMap;
import com.talmetra.cemodel.ICELayerObject;

import java.util.Arrays;
import java.util.UUID;

public class CESingleDerivableSource implements ICELayerObject, IDerivable {
	private final CEModel model;
	private final String name;
	private final String uuid = UUID.randomUUID().toString();
	private final float[] vertices;
	private final int[] counts;
	private final int[] holes;
	private String ruleFile, startRule;

	public CESingleDerivableSource(CEModel model, String name, float[] vertices, int[] indices, int[] counts, int[] holes) {
		this.model = model;
		this.name = name;
		this.vertices = vertices;
		this.counts = counts;
		this.holes = holes;
	}

	@Override
	public CEModel getModel() {
		return model;
	}

	public String getUUID() {
		return uuid;
	}

	public int getSubObjId() {
		return 0;
	}

	@Override
	public void setRule(String ruleFile, String startRule) {
		this.ruleFile = ruleFile;
		this.startRule = startRule;
	}

	@Override
	public String toString() {
		return name + ": " + vertices.length / 3 + " vertices, " + counts.length + " faces, holes " + Arrays.toString(holes) + ";"
				+ model.getAttributeMap().toString(this, CEObjectAttributeMap.arrayKey(uuid, 0)) + "; rule " + ruleFile + ", start rule " + startRule;
	}
}
