// Stand-in in stubs/ of the host application's align tool: plain behaviour that lets the OSM plug-in run; it moves nothing and notes that it ran.
package com.talmetra.ceui.algos;

import com.talmetra.cemodel.CEModel;

import java.util.Collection;

import org.eclipse.core.runtime.IProgressMonitor;

public class Align {
	public enum EAlignType {
		GRAPH, SHAPE
	}

	private final EAlignType type;
	private CEModel model;
	private Collection<?> objects;
	private Object attributes;

	public Align(EAlignType type, boolean undoable) {
		this.type = type;
	}

	public void init(CEModel model) {
		this.model = model;
	}

	public void loadParams(Collection<?> objects, Object attributes) {
		this.objects = objects;
		this.attributes = attributes;
	}

	public void run(IProgressMonitor monitor) {
		model.note("Align " + type + " ran on " + objects.size() + " objects (" + attributes + ")");
	}

	public void finishNoUndo() {
	}
}
