// Stand-in in stubs/ of the host application's scene layer: plain behaviour that lets the OSM plug-in run.
package com.talmetra.cemodel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class CELayer {
	private String label;
	CEModel model;
	protected final List<ICELayerObject> objects = new ArrayList<>();

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public CEModel getModel() {
		return model;
	}

	public List<ICELayerObject> getLayerObjects() {
		return objects;
	}

	public void modify(Collection<? extends ICELayerObject> added, Collection<? extends ICELayerObject> removed, boolean undoable) {
		objects.addAll(added);
		if (removed != null) {
			objects.removeAll(removed);
		}
	}

	protected abstract String getKind();

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("Layer '").append(label).append("' (").append(getKind()).append(")\n");
		for (ICELayerObject o : objects) {
			sb.append("  ").append(o).append('\n');
		}
		return sb.toString();
	}
}
