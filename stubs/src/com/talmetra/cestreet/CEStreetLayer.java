// Stand-in in stubs/ of the host application's street layer: plain behaviour that lets the OSM plug-in run.
package com.talmetra.cestreet;

import com.talmetra.cemodel.CELayer;
import com.talmetra.cemodel.ICELayerObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class CEStreetLayer extends CELayer {
	public enum ShapeCreationMode {
		FORCE_ON, FORCE_OFF, UNSPECIFIED
	}

	private final List<CEStreetSegment> edges = new ArrayList<>();
	private final Set<CEStreetNode> nodes = new LinkedHashSet<>();
	private boolean allowCulDeSac = true;
	private ShapeCreationMode shapeCreationMode = ShapeCreationMode.UNSPECIFIED;
	private ShapeCreationMode blockShapes = ShapeCreationMode.UNSPECIFIED;

	public void captureAttributes() {
	}

	public void setAllowCulDeSac(boolean allow) {
		allowCulDeSac = allow;
	}

	public void setForceBlockShapeCreationMode(ShapeCreationMode mode) {
		shapeCreationMode = mode;
	}

	/** Adds the segments and their nodes; blocks are made as the shape creation mode says at this time. */
	@Override
	public void modify(Collection<? extends ICELayerObject> added, Collection<? extends ICELayerObject> removed, boolean undoable) {
		blockShapes = shapeCreationMode;
		for (ICELayerObject o : added) {
			CEStreetSegment s = (CEStreetSegment) o;
			edges.add(s);
			nodes.add(s.from);
			nodes.add(s.to);
		}
		objects.clear();
		objects.addAll(nodes);
		objects.addAll(edges);
	}

	public List<CEStreetSegment> getEdges() {
		return edges;
	}

	public Collection<CEStreetNode> getNodes() {
		return nodes;
	}

	@Override
	protected String getKind() {
		return "street layer, cul-de-sac " + allowCulDeSac + ", block shapes " + blockShapes;
	}
}
