// Stand-in in stubs/ of the host application's street graph operations: plain behaviour that lets the OSM plug-in run.
package com.talmetra.cestreet;

import com.talmetra.cemodel.CEModel;

public class GraphOperations {
	public static CEStreetNode createNode(CEModel model, float x, float y, float z, String name) {
		return new CEStreetNode(model, name, x, z);
	}

	public static CEStreetSegment createSegmentAndAddRoadType(CEModel model, CEStreetNode from, CEStreetNode to, String name) {
		return new CEStreetSegment(model, name, from, to);
	}

	public static void enableShapeCreation(CEStreetNode node, boolean enable) {
		node.shapeCreation = enable;
	}

	public static void enableShapeCreation(CEStreetSegment segment, boolean enable) {
		segment.shapeCreation = enable;
	}
}
