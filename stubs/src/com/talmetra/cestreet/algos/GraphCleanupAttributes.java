// Stand-in in stubs/ of the host application's graph cleanup settings: plain behaviour that lets the OSM plug-in run.
package com.talmetra.cestreet.algos;

public class GraphCleanupAttributes {
	public static final double DEFAULT_SNAPPING_H_DIST = 5;
	public static final double DEFAULT_MERGING_V_DIST = 5;

	public GraphCleanupAttributes(boolean resolveConflicts, boolean snapNodes, double snappingDistance, int snappingAngle,
			boolean mergeNodes, double mergingDistance, int mergingAngle, boolean cleanupIntersections) {
	}
}
