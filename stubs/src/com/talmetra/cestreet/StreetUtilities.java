// Stand-in in stubs/ of the host application's street utilities: plain behaviour that lets the OSM plug-in run.
package com.talmetra.cestreet;

import com.talmetra.cemodel.CEObjectAttributeMap;

import java.util.Collection;
import java.util.List;

public class StreetUtilities {
	/** Stand-in: leaves the attributes as they are and notes that it ran. */
	public static void mapAttributes(Collection<CEStreetSegment> edges, List<CEStreetNode> nodes, CEStreetLayer layer, String functionCode, CEObjectAttributeMap attributes) {
		layer.getModel().note("Map OSM tags ran on " + edges.size() + " segments and " + nodes.size() + " nodes");
	}
}
