/*
 * Runs OSMImporter.importLayers on resource files with the parameter keys that the wizard writes,
 * then searches the printed model for layers, objects, attributes, rules and georeference, or the
 * log for messages. The helpers work as one chain: read parses a resource, params builds the map
 * with the chosen ids checked and every tool off, run imports into a new model made current, and
 * count counts matches in the print. OSMGeometryTest reuses params for its parts and UTM tests.
 */
package com.talmetra.formats.osm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talmetra.cemodel.CEModel;
import com.talmetra.cemodel.CEModelProvider;
import com.talmetra.cestreet.algos.CurveStraightGraphAttributes;
import com.talmetra.cestreet.algos.GraphCleanupAttributes;
import com.talmetra.cestreet.algos.StreetHeightFixerAttributes;
import com.talmetra.ceui.algos.GraphAlignAttributes;
import com.talmetra.ceui.algos.ShapeAlignAttributes;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.corebounce.io.XFile;
import org.corebounce.lib3d2.C3DBoundingBox;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.junit.jupiter.api.Test;

/** Imports as the wizard's Finish does, and reads the scene print. */
public class OSMImporterTest {
	/**
	 * Keys of the boolean options: params sets each of them false, and eachToolRunsOnlyWhenChecked
	 * sets each of them true.
	 */
	static final String[] TOOLS = { "Map OSM tags", "Align Graph to terrain", "Align Shapes to terrain", "Run Graph Cleanup Tool after Import",
			"Run Generate Bridges Tool after Import", "Run Simplify Graph Tool after Import" };

	static OSMDataReader read(String resource) throws Exception {
		OSMDataReader reader = new OSMDataReader();
		// The resource is looked up next to this class, in its package, and the stream is closed
		// once reading ends.
		try (InputStream in = OSMImporterTest.class.getResourceAsStream(resource)) {
			reader.readOSMFile(in, new NullProgressMonitor());
		}
		return reader;
	}

	/** The params that the page and Finish write, with the given ways and relations checked and no tools. */
	static OSMImportParameters params(OSMDataReader reader, String file, long... ids) {
		List<Object> selection = new ArrayList<>();
		for (long id : ids) {
			// An id is looked up among the ways first and then among the relations. If an id is in
			// both, the way wins; if it is in neither, null is added to the selection.
			selection.add(reader.ways.get(id) != null ? reader.ways.get(id) : reader.relations.get(id));
		}
		OSMImportParameters params = new OSMImportParameters();
		// The file name gives the layer label: "city.osm" yields layers named city.
		params.put("File", new XFile(file));
		params.put("Data Reader", reader);
		params.put("Selected Ways", selection.toArray());
		for (String tool : TOOLS) {
			params.put(tool, false);
		}
		// These two options are on by default, which the print shows as block shapes FORCE_ON;
		// eachToolRunsOnlyWhenChecked turns them off.
		params.put("Create Street/Intersection Shapes from Graph", true);
		params.put("Create Block/Lot Shapes from Graph", true);
		return params;
	}

	static OSMImportParameters params(String resource, long... ids) throws Exception {
		return params(read(resource), resource, ids);
	}

	static String run(OSMImportParameters params) throws Exception {
		CEModel model = new CEModel();
		CEModelProvider.getDefault().setCurrentModel(model);
		// Each run starts from an empty model, also made the provider's current model, and returns
		// the model's print for tests to search.
		new OSMImporter().importLayers(model, params, new NullProgressMonitor());
		return model.toString();
	}

	static int count(String text, String part) {
		// The limit -1 keeps trailing empty pieces, so a match at the very end still counts. For
		// example, "a x b x" split on " x" gives ["a", " b", ""], which is 3 − 1 = 2 matches. The
		// part is a regular expression.
		return text.split(part, -1).length - 1;
	}

	@Test
	public void streetsBecomeAGraphWithTagsAsAttributes() throws Exception {
		// Ways 10 and 11 share a node, which gives 4 nodes and 3 segments.
		String scene = run(params("city.osm", 10, 11));
		assertTrue(scene.contains("Layer 'city' (street layer, cul-de-sac false, block shapes FORCE_ON)"), scene);
		assertEquals(4, count(scene, "  node "));
		assertEquals(3, count(scene, "  segment "));
		assertTrue(scene.contains("segment Main Street"));
		// The tag texts are stored as parsed numbers: width 12'6" becomes 3.81 and maxspeed 50 mph
		// becomes 80.4672, as in the unit test.
		assertTrue(scene.contains("highway=residential maxspeed=80.4672 name=Main Street osm_id=10 width=3.81;"));
		assertTrue(scene.contains("highway=primary lanes=2.0 osm_id=11;"));
		assertFalse(scene.contains("shape layer"));
	}

	@Test
	public void areasAndMultipolygonsBecomeShapes() throws Exception {
		String scene = run(params("city.osm", 20, 30));
		assertTrue(scene.contains("Layer 'city' (shape layer)"), scene);
		// Shape attributes print osm_id as a double (20.0), while street segments print it as a
		// whole number (10).
		assertTrue(scene.contains("Green: 4 vertices, 1 faces, holes null; landuse=grass name=Green osm_id=20.0;"));
		// the open outer ways are joined into one ring, the touching inner rings merged into one hole
		assertTrue(scene.contains("multipolygon_30: 10 vertices, 2 faces, holes [0, 1, -1];"));
		assertTrue(scene.contains("landuse=forest osm_id=32.0 osm_multipolygon_id=30.0 type=multipolygon"));
		assertFalse(scene.contains("street layer"));
	}

	@Test
	public void buildingsHoldTheirPartsInsideTheOutline() throws Exception {
		String scene = run(params("city.osm", 80));
		// outline 51 and part 52 are members, part 53 lies inside; 54 lies outside, 55 partly
		assertTrue(scene.contains("Town Hall: 12 vertices, 3 faces, holes null;"), scene);
		assertTrue(scene.contains("osm_building_id=80"));
		assertTrue(scene.contains("osm_tags=[building, building:part, height, name, osm_id, yes, \ue000, \ue000, Hall, 51, \ue000, yes, 10.0, \ue000, 52, \ue000, yes, 20.0, \ue000, 53]"), scene);
		scene = run(params("city.osm", 51));
		// Selecting outline 51 without relation 80 still yields 3 faces, so parts are also found
		// by position inside the outline.
		assertTrue(scene.contains("Hall: 12 vertices, 3 faces, holes null; building=yes name=Hall osm_id=51.0 osm_tags=[building, building:part"), scene);
	}

	@Test
	public void eachToolRunsOnlyWhenChecked() throws Exception {
		OSMImportParameters params = params("city.osm", 10, 11, 20);
		params.put("Create Street/Intersection Shapes from Graph", false);
		params.put("Create Block/Lot Shapes from Graph", false);
		String scene = run(params);
		assertFalse(scene.contains(" ran "), scene);
		// The 7 objects without a shape are the 4 nodes and 3 segments, and the street layer
		// reports FORCE_OFF.
		assertEquals(7, count(scene, " no shape;"));
		assertTrue(scene.contains("block shapes FORCE_OFF"));

		params = params("city.osm", 10, 11, 20);
		for (String tool : TOOLS) {
			params.put(tool, true);
		}
		// With every tool on, each tool is also given its attribute object, and the function code
		// is empty.
		params.put("Function Code", "");
		params.put("Align Graph Attributes", new GraphAlignAttributes());
		params.put("Align Shapes Attributes", new ShapeAlignAttributes());
		params.put("Generate Bridges Attributes", new StreetHeightFixerAttributes());
		params.put("Simplify Graph Attributes", new CurveStraightGraphAttributes());
		params.put("Cleanup Attributes", new GraphCleanupAttributes(false, false, 5, 1, false, 5, 1, true));
		scene = run(params);
		// The graph tools run on the 3 segments of ways 10 and 11, shape alignment runs on the one
		// area 20, and cleanup still leaves 3 segments.
		for (String ran : new String[] { "Map OSM tags ran on 3 segments and 4 nodes", "Align GRAPH ran on 4 objects", "Align SHAPE ran on 1 objects",
				"StreetHeightFixer ran on 3", "CurveStraightGraph ran on 3", "GraphCleanup ran on 3" }) {
			assertTrue(scene.contains(ran), ran + " in " + scene);
		}
		assertEquals(3, count(scene, "  segment "));
	}

	@Test
	public void rulesAreAssignedFromEsriLibOnly() throws Exception {
		List<String> logged = new ArrayList<>();
		// Collects logged messages. It is removed in finally so it can't catch messages from later
		// tests.
		ILogListener listener = (status, plugin) -> logged.add(status.getMessage());
		Platform.addLogListener(listener);
		try {
			String scene = run(params("city.osm", 11, 20));
			assertTrue(logged.contains("OSM Import: Skipping auto-assigning rules due to missing rule files."), logged.toString());
			assertTrue(scene.contains("osm_id=11; rule null"));
			assertTrue(scene.contains("osm_id=20.0; rule null, start rule null"));
		} finally {
			Platform.removeLogListener(listener);
		}

		// Builds a workspace project ESRI.lib with the two rule files. Then all 3 segments get the
		// street rule, and the shape gets the building rule with start rule Lot, taken from the
		// @StartRule line above Lot. Without the project, rules stay null and the message above is
		// logged.
		IProject lib = ResourcesPlugin.getWorkspace().getRoot().getProject("ESRI.lib");
		lib.create(null);
		lib.open(null);
		try {
			IFolder rules = lib.getFolder("rules");
			rules.create(true, true, null);
			rules.getFolder("Buildings").create(true, true, null);
			rules.getFolder("Streets").create(true, true, null);
			rules.getFile("Buildings/Building_From_OpenStreetMap.cga").create(new ByteArrayInputStream("@StartRule\nLot --> X\n".getBytes()), true, null);
			rules.getFile("Streets/Street_Modern_Standard.cga").create(new ByteArrayInputStream("Street --> X\n".getBytes()), true, null);
			String scene = run(params("city.osm", 11, 20));
			assertEquals(3, count(scene, "; rule /ESRI.lib/rules/Streets/Street_Modern_Standard.cga"), scene);
			assertTrue(scene.contains("; rule /ESRI.lib/rules/Buildings/Building_From_OpenStreetMap.cga, start rule Lot"));
		} finally {
			// Deleting the project restores the state without rule files for later tests.
			lib.delete(true, null);
		}
	}

	@Test
	public void theSceneIsGeoreferencedAndTooLargeDataRefused() throws Exception {
		OSMImportParameters params = params("city.osm", 10);
		String scene = run(params);
		C3DBoundingBox bbox = params.getBoundingBoxAndCoordSys().left;
		double[] min = bbox.getMin(), max = bbox.getMax();
		// 0.001 degrees east and north near Zurich; north is -z
		assertEquals(76.2, max[0] - min[0], 0.1);
		assertEquals(111.2, max[2] - min[2], 0.1);
		assertTrue(scene.startsWith("Scene in WGS 84 / UTM zone 32N, origin (4653"), scene);
		// node 1 lies furthest west, and the origin in the centre
		assertTrue(scene.contains("node node_1 (" + (float) (min[0] - (min[0] + max[0]) / 2) + ", "), scene);

		List<String> logged = new ArrayList<>();
		ILogListener listener = (status, plugin) -> logged.add(status.getMessage());
		Platform.addLogListener(listener);
		try {
			CEModel model = new CEModel();
			CEModelProvider.getDefault().setCurrentModel(model);
			// For data too large for one scene, the import returns an empty list, adds no layer
			// and logs the failure instead of throwing.
			assertTrue(new OSMImporter().importLayers(model, params("far.osm", 10), new NullProgressMonitor()).isEmpty());
			assertTrue(model.getLayers().isEmpty());
			assertTrue(logged.contains("Import failed: the data is too large for one scene."), logged.toString());
		} finally {
			Platform.removeLogListener(listener);
		}
	}
}
