/*
 * Checks the geometry rules of the OSM import against small hand-built data: unit parsing, joining
 * and merging of multipolygon rings, placing holes in outer rings, finding building parts inside
 * an outline, and the UTM projection. The helpers node, way and relation write straight into the
 * node and way maps of the shared reader. As a result, a way made with way() is found by its id
 * when a relation made with relation() resolves its members. The last two tests build their
 * parameters through OSMImporterTest instead.
 */
package com.talmetra.formats.osm;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talmetra.cemodel.CEModel;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The rules the import rests on: units, rings, holes, building parts and the UTM proposal. */
public class OSMGeometryTest {
	/**
	 * JUnit 5 makes a new test instance for each test method by default, so each test starts with
	 * an empty reader and the maps don't carry over between tests.
	 */
	private final OSMDataReader reader = new OSMDataReader();

	/**
	 * Sets world x and z directly and leaves lat and lon at 0, so no projection is involved; only
	 * the world coordinates are given for the hole test.
	 */
	private void node(long id, double x, double z) {
		OSMNode node = new OSMNode(id, 0, 0);
		node.wcX = x;
		node.wcZ = z;
		reader.nodes.put(id, node);
	}

	/**
	 * Registers the way under its id in reader.ways, where a later way with the same id would
	 * replace it; node ids aren't checked against reader.nodes.
	 */
	private OSMWay way(long id, long... nodes) {
		OSMWay way = new OSMWay(id, reader);
		for (long n : nodes) {
			way.nodes.add(n);
		}
		reader.ways.put(id, way);
		return way;
	}

	/**
	 * Every relation gets id 99 and isn't put into reader.relations; the arguments alternate way
	 * and role, so an odd count throws at membersAndRoles[i + 1].
	 */
	private OSMRelation relation(String type, Object... membersAndRoles) {
		OSMRelation relation = new OSMRelation(99, reader);
		relation.put("type", type);
		for (int i = 0; i < membersAndRoles.length; i += 2) {
			relation.addMember("way", ((OSMWay) membersAndRoles[i]).id, (String) membersAndRoles[i + 1]);
		}
		return relation;
	}

	@Test
	public void unitsAreConvertedToMetres() {
		// Feet and inches add up: 12 × 0.3048 + 6 × 0.0254 = 3.6576 + 0.1524 = 3.81.
		assertEquals(3.81, OSMBase.parseDoubleValue("12'6\""), 1e-9);
		assertEquals(1.8288, OSMBase.parseDoubleValue("6'"), 1e-9);
		assertEquals(0.1524, OSMBase.parseDoubleValue("6\""), 1e-9);
		assertEquals(3000, OSMBase.parseDoubleValue("3 km"), 1e-9);
		// 2 nautical miles are 2 × 1852 = 3704; 50 mph gives 50 × 1.609344 = 80.4672, a speed in
		// km/h; 500 kg gives 0.5, a value in tonnes.
		assertEquals(3704, OSMBase.parseDoubleValue("2 nmi"), 1e-9);
		assertEquals(80.4672, OSMBase.parseDoubleValue("50 mph"), 1e-9);
		assertEquals(0.5, OSMBase.parseDoubleValue("500 kg"), 1e-9);
		assertEquals(7.5, OSMBase.parseDoubleValue("7.5"), 1e-9);
		// Plain text, a unit or mark with no number, and a malformed feet-inch pair all give NaN
		// instead of throwing.
		for (String text : new String[] { "Main Street", "x'", "5'x\"", "many km", "m" }) {
			assertTrue(Double.isNaN(OSMBase.parseDoubleValue(text)), text);
		}
	}

	@Test
	public void openWaysAreJoinedAndTouchingRingsMerged() {
		// way 2 runs against way 1; way 3 stays open
		OSMRelation relation = relation(OSMRelation.MULTIPOLYGON, way(1, 1, 2, 3), "outer", way(2, 1, 4, 3), "outer", way(3, 5, 6), "outer");
		List<OSMWay> outers = relation.getMemberWays(OSMRelation.ROLE_OUTER);
		assertEquals(1, outers.size());
		// Ways 1 and 2 share both end nodes 1 and 3, so they close into one ring: way 2, then way
		// 1 reversed (1, 4, 3, 2, 1). Way 3 (5, 6) has no partner to close with and is left out,
		// which leaves one outer.
		assertArrayEquals(new long[] { 1, 4, 3, 2, 1 }, (long[]) outers.get(0).nodes.toSimpleArray());

		// two squares sharing the edge 2-3, and a third ring apart
		relation = relation(OSMRelation.MULTIPOLYGON, way(4, 1, 2, 3, 4, 1), "inner", way(5, 2, 5, 6, 3, 2), "inner", way(6, 7, 8, 9, 7), "inner");
		List<OSMWay> inners = relation.getMemberWays(OSMRelation.ROLE_INNER);
		assertEquals(2, inners.size());
		assertArrayEquals(new long[] { 7, 8, 9, 7 }, (long[]) inners.get(0).nodes.toSimpleArray());
		// Ways 4 and 5 share the edge 2-3, so the merged ring 2, 5, 6, 3, 4, 1, 2 leaves that edge
		// out. The separate ring comes first in the result and the merged ring after it.
		assertArrayEquals(new long[] { 2, 5, 6, 3, 4, 1, 2 }, (long[]) inners.get(1).nodes.toSimpleArray());
	}

	@Test
	public void holesGoIntoTheOuterRingThatHoldsThem() throws Exception {
		long id = 1;
		// Node ids are given in order from 1. Nodes 1–4 form a square from 0 to 10, and nodes 5–8
		// form the same square moved 100 along x. Nodes 9–11 and 12–14 are triangles within 2..8,
		// so both lie inside the first square and neither lies in the second.
		for (double[] xz : new double[][] { { 0, 0 }, { 10, 0 }, { 10, 10 }, { 0, 10 }, { 100, 0 }, { 110, 0 }, { 110, 10 }, { 100, 10 },
				{ 2, 2 }, { 4, 2 }, { 4, 4 }, { 6, 6 }, { 8, 6 }, { 8, 8 } }) {
			node(id++, xz[0], xz[1]);
		}
		OSMRelation relation = relation(OSMRelation.MULTIPOLYGON, way(1, 1, 2, 3, 4, 1), "outer", way(2, 5, 6, 7, 8, 5), "outer",
				way(3, 9, 10, 11, 9), "inner", way(4, 12, 13, 14, 12), "inner");
		GeometryBuilder builder = new GeometryBuilder(new CEModel(), reader.nodes);
		builder.addMultiPolygon(relation, true);
		// way 2 is face 0, way 1 face 1; both holes lie in way 1
		assertTrue(builder.createCEGeometry("mp").toString().startsWith("mp: 14 vertices, 4 faces, holes [1, 3, 2, -1];"));
	}

	@Test
	public void partsCountOnlyWhenAllTheirNodesAreInside() throws Exception {
		OSMImportParameters params = OSMImporterTest.params("city.osm", 51);
		OSMImportContext context = new OSMImportContext(params);
		OSMDataReader city = (OSMDataReader) params.get("Data Reader");
		// Projects the read nodes with the UTM zone the context proposes for the selected way 51,
		// and does this before the importer is made for that outline.
		city.toWC(new ToFromWorldOSMNode(context.utmProposal));
		SpatialBuildingImporter importer = new SpatialBuildingImporter(context, city, new CEModel(), city.ways.get(51));
		// 52 and 53 lie inside the outline, 54 outside and 55 partly
		assertEquals(List.of(city.ways.get(52), city.ways.get(53)), importer.findInsideParts(city.ways.get(51)));
	}

	@Test
	public void theUtmZoneOfTheDataIsProposedAndProjected() throws Exception {
		OSMDataReader south = new OSMDataReader();
		south.nodes.put(1, new OSMNode(1, -34.6, -58.4));
		OSMWay way = new OSMWay(10, south);
		way.nodes.add(1);
		way.nodes.add(1);
		south.ways.put(10, way);
		// Way 10 repeats node 1 so the selection has a location. For lon -58.4 the zone is
		// floor((-58.4 + 180) / 6) + 1 = 21, and a negative latitude gives the southern zone 21S.
		OSMImportContext context = new OSMImportContext(OSMImporterTest.params(south, "south.osm", 10));
		ToFromWorldOSMNode converter = new ToFromWorldOSMNode(context.utmProposal);
		assertEquals("OSMNode[] in WGS 84 / UTM zone 21S", converter.toString());

		// easting, and northing as -z
		double[] wc = converter.toWC(new OSMNode[] { south.nodes.get(1) });
		// In the south, the northing counts down from 10,000,000 m at the equator. Here
		// 6,170,423.24 is stored negated as z, with y left at 0; the round trip below must return
		// the same lat and lon to 1e-9.
		assertArrayEquals(new double[] { 371624.54, 0, -6170423.24 }, wc, 0.01);
		OSMNode back = converter.fromWC(wc)[0];
		assertEquals(-34.6, back.lat, 1e-9);
		assertEquals(-58.4, back.lon, 1e-9);
	}
}
