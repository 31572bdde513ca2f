// Stand-in in stubs/ of the host application's StreetHeightFixer tool: plain behaviour that lets the OSM plug-in run; it hands the segments back unchanged and notes that it ran.
package com.talmetra.cestreet.algos;

import com.talmetra.cemodel.CEModel;
import com.talmetra.cestreet.CEStreetLayer;
import com.talmetra.cestreet.CEStreetSegment;

import java.util.Collection;

import org.eclipse.core.runtime.IProgressMonitor;

public class StreetHeightFixer {
	private CEModel model;
	private Collection<CEStreetSegment> edges;

	public void init(CEModel model) {
		this.model = model;
	}

	public void loadParams(Collection<CEStreetSegment> edges, StreetHeightFixerAttributes attributes) {
		this.edges = edges;
	}

	public void setLayer(CEStreetLayer layer) {
	}

	public void run(IProgressMonitor monitor) {
		model.note("StreetHeightFixer ran on " + edges.size() + " segments");
	}

	public Collection<CEStreetSegment> finishNonModelEdges() {
		return edges;
	}
}
