// Stand-in in stubs/ of the host application's graph cleanup tool: plain behaviour that lets the OSM plug-in run; it changes nothing and notes that it ran.
package com.talmetra.cestreet.algos;

import com.talmetra.cemodel.AlgorithmOperations;
import com.talmetra.cemodel.CEModel;
import com.talmetra.cemodel.CEObjectAttributeMap;
import com.talmetra.cestreet.CEStreetLayer;
import com.talmetra.cestreet.CEStreetSegment;

import java.util.Collection;

import org.eclipse.core.runtime.IProgressMonitor;

public class GraphCleanupNoModel {
	private final CEModel model;
	private Collection<CEStreetSegment> edges;
	private CEStreetLayer layer;

	public GraphCleanupNoModel(CEModel model) {
		this.model = model;
	}

	public void loadParamsNonModelEdges(Collection<CEStreetSegment> edges, GraphCleanupAttributes attributes, CEStreetLayer layer, CEObjectAttributeMap attributeMap) {
		this.edges = edges;
		this.layer = layer;
	}

	public void run(IProgressMonitor monitor) {
		model.note("GraphCleanup ran on " + edges.size() + " segments");
	}

	public AlgorithmOperations.AlgorithmState getAlgorithmState() {
		return new AlgorithmOperations.AlgorithmState(layer);
	}
}
