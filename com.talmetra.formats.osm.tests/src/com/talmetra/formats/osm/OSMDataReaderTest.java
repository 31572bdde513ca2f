package com.talmetra.formats.osm;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.InputStream;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.Test;

/**
 * Reads read.osm and checks which ways and relations the reader keeps.
 */
public class OSMDataReaderTest {

	@Test
	public void readsWaysAndDropsIncompleteRelations() throws Exception {
		OSMDataReader reader = new OSMDataReader();
		try (InputStream in = getClass().getResourceAsStream("read.osm")) {
			reader.readOSMFile(in, new NullProgressMonitor());
		}
		assertEquals(3, reader.nodes.size());
		assertEquals(2, reader.getWays().size());
		// Ways are looked up by their OSM id, not by position in the file.
		OSMWay street = reader.getWays().get(10);
		// toSimpleArray needs the cast to long[] before the arrays can be compared.
		assertArrayEquals(new long[] { 1, 2, 3 }, (long[]) street.nodes.toSimpleArray());
		assertEquals("Main Street", street.getName());
		assertEquals("residential", street.get("highway"));
		// a tag without value removes the only tag, the next one is still kept
		assertEquals("yes", reader.getWays().get(11).get("building"));
		// 100 misses way 99, 101 then misses 100; 102 misses only a node
		assertEquals(1, reader.getRelations().size());
		assertEquals("building", reader.getRelations().get(102).getType());
	}
}
