// Replacement in stubs/ of the corebounce library's pair: only the members the OSM plug-in calls.
package org.corebounce.collections;

public class Tuple2<L, R> {
	public final L left;
	public final R right;

	public Tuple2(L left, R right) {
		this.left = left;
		this.right = right;
	}
}
