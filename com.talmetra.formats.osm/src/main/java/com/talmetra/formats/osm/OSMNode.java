/*
 * Holds an OSM node's latitude and longitude plus world X/Z coordinates, which stay NaN until set.
 */
package com.talmetra.formats.osm;

import org.corebounce.collections.LongSet;

public final class OSMNode extends OSMBase {
	public final double lat;
	public final double lon;

	public double wcX = Double.NaN;
	public double wcZ = Double.NaN;

	public OSMNode(long id, double lat, double lon) {
		super(id);
		this.lat = lat;
		this.lon = lon;
	}

	@Override
	public String toString() {
		return new StringBuilder().append("{Node id=").append(id)
				.append(",lat=").append(lat)
				.append(",lon=").append(lon)
				.append("}")
				.toString();
	}

	@Override
	public String getName() {
		String name = super.getName();
		if (name != null)
			return name;
		else
			return new StringBuilder().append("node_").append(id).toString();
	}

	@Override
	public int compareTo(OSMBase other) {
		if (other instanceof OSMNode) {
			// Nodes are ordered by id among themselves and always compare greater than any other
			// element type.
			return id > other.id ? 1 : id < other.id ? -1 : 0;
		} else
			return 1;
	}

	@Override
	public void collectChildNodeIds(LongSet nodeIds) {
		nodeIds.add(id);
	}

}
