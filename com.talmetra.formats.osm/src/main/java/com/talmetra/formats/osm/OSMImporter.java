/*
 * Imports an OpenStreetMap file into the scene model as up to two new layers: a street graph built
 * from non-shape ways and a mesh layer of polygons built from shape ways and relations.
 * internalImportLayers converts the reader's nodes to world coordinates, checks the scene extent,
 * and sets the origin and coordinate system. It then collects shapes and street segments in plain
 * collections and runs the optional align, height, curve and cleanup steps on them before handing
 * them to their layers. Street nodes are shared through a map keyed by OSM node id, so ways
 * meeting at one OSM node join in the graph. Finally, rule files from a workspace project are
 * assigned to the new layers' derivables.
 */
package com.talmetra.formats.osm;

import com.esri.lang.cga.ast.ISimpleAnnotated;
import com.esri.prt.clients.ce.IDerivable;
import com.talmetra.cemodel.AlgorithmOperations;
import com.talmetra.cemodel.CEAbstractLayerVariantImporter;
import com.talmetra.cemodel.CELayer;
import com.talmetra.cemodel.CEModel;
import com.talmetra.cemodel.ICELayerObject;
import com.talmetra.cemodel.IImportParams;
import com.talmetra.ceshape.CEMeshLayer;
import com.talmetra.cestreet.CEStreetLayer;
import com.talmetra.cestreet.CEStreetNode;
import com.talmetra.cestreet.CEStreetSegment;
import com.talmetra.cestreet.GraphOperations;
import com.talmetra.cestreet.StreetUtilities;
import com.talmetra.cestreet.algos.CurveStraightGraph;
import com.talmetra.cestreet.algos.GraphCleanupNoModel;
import com.talmetra.cestreet.algos.StreetHeightFixer;
import com.talmetra.ceui.algos.Align;
import com.talmetra.cga.CERuleFile;
import com.talmetra.cga.CESingleDerivableSource;
import com.talmetra.cga.CGAOperations;
import com.talmetra.cga.CGAUtilities;
import com.talmetra.cityengine.version.CEFolder;
import com.talmetra.coords.CoordSys;
import com.talmetra.coords.ProjectionException;
import com.talmetra.lang.cga.CEProjectFolders;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.corebounce.collections.CollectionUtilities;
import org.corebounce.collections.SortedLongMap;
import org.corebounce.collections.Tuple2;
import org.corebounce.io.WorkspaceResources;
import org.corebounce.lib3d2.C3DBoundingBox;
import org.corebounce.lib3d2.trans.C3DOrigin;
import org.corebounce.math.Vector3D;
import org.corebounce.operations.OperationManager;
import org.corebounce.rcp.Log;
import org.corebounce.util.TextUtilities;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * OpenStreetMap importer.
 */
public class OSMImporter extends CEAbstractLayerVariantImporter {
	static final Log log = Activator.getDefault().log;

	/**
	 * Keys into the import parameters. OSM_DATA_READER must hold an OSMDataReader. The two select
	 * keys default to true when absent or not Boolean, and the two layer-name keys fall back to
	 * the file name without its extension.
	 */
	public final static String	OSM_DATA_READER		= "Data Reader";
	public final static String	OSM_IMPORT_SELECTION = "Selected Ways";
	public final static String	OSM_MAP_TAGS		= "Map OSM tags";
	public final static String	OSM_FUNCTION_CODE	= "Function Code";
	public final static String	OSM_SELECT_STREETS	= "Select streets";
	public final static String	OSM_SELECT_POLYGONS	= "Select polygons";
	public final static String	OSM_ALIGN_LAYER		= "Align layer";
	public final static String	OSM_STREET_LAYER_NAME	= "Street layer name";
	public final static String	OSM_POLYGON_LAYER_NAME	= "Polygon layer name";

	/**
	 * Paths resolved inside the rules folder of the workspace project opened by getEsriLibFile.
	 */
	private final static String SHAPE_RULE = "Buildings/Building_From_OpenStreetMap.cga";
	private final static String STREET_RULE = "Streets/Street_Modern_Standard.cga";

	public OSMImporter() {
		super("OSM");
	}

	@Override
	public String[] getExtensions() {
		return new String[] { "osm" };
	}

	/**
	 * Returns an empty list when required parameters are missing or the extent is too large.
	 * Otherwise it returns the created layers, with the street layer before the polygon layer. Any
	 * Throwable inside the try is rethrown wrapped in an IOException, and the finally block
	 * restores the default node type and ends the monitor.
	 */
	@Override
	protected List<? extends CELayer> internalImportLayers(CEModel model, IImportParams params, IProgressMonitor monitor) throws Exception {
		// validate parameters
		if (!OSMImportParameters.containsRequiredParameters(params)) {
			return Collections.emptyList();
		}
		OSMDataReader reader = (OSMDataReader) params.get(OSM_DATA_READER);
		// setup context
		OSMImportContext context = new OSMImportContext(params);

		// World coordinates must be set here, because createNode and the geometry builders read
		// each node's wcX/wcZ.
		reader.toWC(new ToFromWorldOSMNode(model.getSceneCS(context.utmProposal)));

		Tuple2<C3DBoundingBox,CoordSys> tuple = params.getBoundingBoxAndCoordSys();
		C3DBoundingBox bbox = tuple.left;

		// The import's own extent is checked first, then checked again after it is merged with the
		// existing model extent; the second check is skipped when the merge returns null.
		if (C3DOrigin.isBBoxTooLarge(bbox)) {
			warnForImportFailure(WOBBLE_MSG_SCENE_TOO_LARGE);
			return Collections.emptyList();
		}

		bbox = computeNewModelBBox(model, Vector3D.ZERO, bbox);

		if (bbox != null && C3DOrigin.isBBoxTooLarge(bbox)) {
			warnForImportFailure(WOBBLE_MSG_GEOREF);
			return Collections.emptyList();
		}

		adjustOrigin(model, bbox);

		CoordSys cs = tuple.right;
		setCS(model, cs);

		Collection<CEStreetSegment>		streetEdges	= new ArrayList<CEStreetSegment>();
		Collection<CESingleDerivableSource>		shapes		= new ArrayList<CESingleDerivableSource>();

		// Total work is twice the selection size; the loops below report one or two units per
		// item.
		monitor.beginTask(I18N.IMPORTING_OSM_.value(), context.getSelectionSize() * 2);
		monitor.subTask(I18N.CREATING_EDGES_AND_SHAPES_.value());

		// The previous default node type is kept so the finally block can put it back.
		String oldNodeType = model.setDefaultNodeType(null);

		try {
			// Filled by importSeg through createNode, so a node is created once per OSM id and
			// reused by every later segment that touches it.
			SortedLongMap<CEStreetNode>	streetNodes	= new SortedLongMap<CEStreetNode>();

			boolean selectStreets = true;
			Object value = params.get(OSM_SELECT_STREETS);
			if (value instanceof Boolean) {
				selectStreets = (Boolean) value;
			}

			boolean selectPolygons = true;
			value = params.get(OSM_SELECT_POLYGONS);
			if (value instanceof Boolean) {
				selectPolygons = (Boolean) value;
			}

			if (selectPolygons) {
				// The first loop runs importRelationMembers for every building relation before any
				// relation does spatial matching or creates geometry.
				List<RelationBuildingImporter> shellImporters = new ArrayList<RelationBuildingImporter>();

				for (OSMRelation relation: context.getRelations()) {
					if (OSMRelation.BUILDING.equals(relation.getType())) {
						RelationBuildingImporter importer = new RelationBuildingImporter(context, reader, model, relation);
						importer.importRelationMembers();
						shellImporters.add(importer);
						monitor.worked(1);
					}
				}

				for (RelationBuildingImporter importer: shellImporters) {
					importer.importSpatialMatches();
					importer.createGeometry(shapes);

					monitor.worked(1);
				}

				for (OSMRelation relation: context.getRelations()) {
					if (relation.isMultipolygon() && relation.checkTag(OSMRelation.BUILDING)) {
						SpatialBuildingImporter importer = new SpatialBuildingImporter(context, reader, model, relation);
						// When inside parts are found, this item reports two work units instead of
						// one.
						if (importer.findInsideParts()) {
							importer.importBuilding(shapes);
							monitor.worked(1);
						}
						monitor.worked(1);
					}
				}

				for (OSMWay way: context.getWays()) {
					if (way.isShape() && way.checkTag(OSMRelation.BUILDING)) {
						SpatialBuildingImporter importer = new SpatialBuildingImporter(context, reader, model, way);
						if (importer.findInsideParts()) {
							importer.importBuilding(shapes);
							monitor.worked(1);
						}
						monitor.worked(1);
					}
				}

				// importMultiPolygon removes from the context each relation that produced
				// geometry.
				for (OSMRelation relation: context.getRelations()) {
					if (relation.isMultipolygon()) {
						importMultiPolygon(context, reader, shapes, model, relation);
						monitor.worked(2);
					}
				}
			}

			// A way is either a shape or a street, never both. Shapes need polygons selected and
			// streets need streets selected, so a deselected kind is skipped without being
			// rerouted.
			for (OSMWay way: context.getWays()) {
				boolean shape = way.isShape();
				if (shape && selectPolygons) {
					importShape(way, shapes, model, reader.nodes);
				} else if (!shape && selectStreets) {
					importSeg(way, streetEdges, streetNodes, model, reader.nodes, context.streetShapes);
				}
				monitor.worked(2);
			}

			ArrayList<CELayer> layers = new ArrayList<CELayer>();
			String defaultLayerName = TextUtilities.stripFileExtension(params.getFile().getName());
			// No street layer is created when no segment was produced, for example when streets
			// are deselected or no way qualified.
			if(!streetEdges.isEmpty())
			{
				CEStreetLayer streetLayer = new CEStreetLayer();
				streetLayer.captureAttributes();
				streetLayer.setLabel((String) params.getOrDefault(OSM_STREET_LAYER_NAME, defaultLayerName));
				streetLayer.setAllowCulDeSac(false);
				model.addLayer(streetLayer);

				if(context.mapTags)
				{
					// Tags are mapped onto all segments and onto every street node in the map's
					// order.
					StreetUtilities.mapAttributes(streetEdges, Arrays.asList(streetNodes.values(new CEStreetNode[streetNodes.size()])), streetLayer, context.functionCode, model.getAttributeMap());
				}

				if(context.alignGraph)
				{
					Align algoAlign = new Align(Align.EAlignType.GRAPH, false);
					algoAlign.init(model);
					algoAlign.loadParams(Arrays.asList(streetNodes.values(CEStreetNode.class)), context.alignGraphAttributes);
					algoAlign.run(monitor);
					algoAlign.finishNoUndo();
				}
				
				if(context.fitHeight)
				{
					StreetHeightFixer fixHeight = new StreetHeightFixer();
					fixHeight.init(model);
					fixHeight.loadParams(streetEdges, context.heightAttributes);

					fixHeight.setLayer(streetLayer);
					fixHeight.run(monitor);
					// The height fixer and the curve fitter return new edge collections, so
					// streetEdges is reassigned and each later step works on the previous step's
					// output.
					streetEdges = fixHeight.finishNonModelEdges();
				}

				if(context.fitCurves)
				{
					CurveStraightGraph algoCurve = new CurveStraightGraph();
					algoCurve.init(model);
					algoCurve.loadParams(streetEdges, context.curveAttributes);
					algoCurve.run(monitor);
					streetEdges = algoCurve.finishNonModelEdges();
				}

				if(context.cleanup)
				{
					GraphCleanupNoModel algoCleanup = new GraphCleanupNoModel(model);
					algoCleanup.loadParamsNonModelEdges(streetEdges, context.cleanupAttributes, streetLayer, model.getAttributeMap());
					// A cleanup failure is only logged, and the algorithm state is still read
					// afterwards, so the import continues with whatever edges remain.
					try {
						algoCleanup.run(monitor);
					}catch(Exception e)
					{
						log.severe("Error during graph cleanup",e);
					}

					AlgorithmOperations.AlgorithmState algoState = algoCleanup.getAlgorithmState();
					if(algoState != null)
					{
						// Only the first layer modification is used. Its removed objects are
						// dropped from streetEdges and its added objects are appended as segments.
						AlgorithmOperations.AlgorithmState.LayerModification edgeModification = algoState.getLayerModifications().values().iterator().next();
						CollectionUtilities.removeAll(streetEdges,edgeModification.getRemovedObjects());
						for(ICELayerObject obj: edgeModification.getAddedObjects())
						{
							streetEdges.add((CEStreetSegment)obj);
						}

						algoState.dodoAttributes();
					}
				}
				
				// Requires a Boolean under this key. The forced mode applies only while modify
				// adds the edges and is reset to UNSPECIFIED right after.
				streetLayer.setForceBlockShapeCreationMode(((Boolean)params.get("Create Block/Lot Shapes from Graph")) ? CEStreetLayer.ShapeCreationMode.FORCE_ON : CEStreetLayer.ShapeCreationMode.FORCE_OFF );
				streetLayer.modify(streetEdges, null, false);
				// reset to normal
				streetLayer.setForceBlockShapeCreationMode(CEStreetLayer.ShapeCreationMode.UNSPECIFIED);

				layers.add(streetLayer);
			}

			monitor.subTask(I18N.FINALIZING_IMPORT_.value());
			if(!shapes.isEmpty())
			{
				if(context.alignShapes)
				{
					Align algoAlign = new Align(Align.EAlignType.SHAPE, false);
					algoAlign.init(model);	
					algoAlign.loadParams(shapes, context.alignShapesAttributes);
					algoAlign.run(monitor);
					algoAlign.finishNoUndo();
				}
				// Unlike the street layer, which is added to the model before the algorithms run,
				// the mesh layer is filled with the shapes first and added afterwards.
				CEMeshLayer buildingLayer = new CEMeshLayer(CEMeshLayer.LOT_STANDARD_NAME);
				buildingLayer.setLabel((String) params.getOrDefault(OSM_POLYGON_LAYER_NAME, defaultLayerName));
				buildingLayer.modify(shapes, null, false);
				model.addLayer(buildingLayer);
				layers.add(buildingLayer);
			}
			model.patchAttributes();

			// Rules are assigned after every layer is in the model and attributes are patched.
			autoAssignRules( model ,layers);
			return layers;
		} catch (Throwable ex) {
			throw new IOException(ex);
		} finally {
			model.setDefaultNodeType(oldNodeType);
			monitor.done();
		}
	}

	/**
	 * A pair of node references whose equality ignores direction: (5, 9) equals (9, 5).
	 */
	public class OSMSegment {
		public long point1Ref;
		public long point2Ref;

		public OSMSegment(long u, long v) {
			point1Ref = u;
			point2Ref = v;
		}

		@Override
		public boolean equals(Object obj) {
			if (obj == null)
				return false;
			else if (obj instanceof OSMSegment) {
				OSMSegment other = (OSMSegment) obj;

				if (point1Ref == other.point1Ref && point2Ref == other.point2Ref)
					return true;
				else if (point1Ref == other.point2Ref && point2Ref == other.point1Ref)
					return true;
			}

			return false;
		}

	}

	/**
	 * Turns each consecutive pair of node ids into one segment, so a way with n nodes yields at
	 * most n-1 segments. A pair with equal ids is skipped: nodes [1, 2, 2, 3] give segments 1-2
	 * and 2-3. addShape is the context's streetShapes flag; when false, shape creation is switched
	 * off on new nodes and segments.
	 */
	private void importSeg(OSMWay way, Collection<CEStreetSegment> streetEdges, SortedLongMap<CEStreetNode> streetNodes, CEModel model, SortedLongMap<OSMNode> nodes, boolean addShape)
			throws ProjectionException {
		for (int i = 0; i < way.nodes.size() - 1; ++i) {
			long i0 = way.nodes.get(i);
			long i1 = way.nodes.get(i + 1);
			if (i0 == i1) continue;
			CEStreetNode node0 = streetNodes.get(i0);
			CEStreetNode node1 = streetNodes.get(i1);
			if (node0 == null)
				node0 = createNode(nodes.get(i0), model, streetNodes, addShape);
			if (node1 == null)
				node1 = createNode(nodes.get(i1), model, streetNodes, addShape);

			// Each segment is labelled with the way's name, and the way's tags are copied onto it.
			CEStreetSegment edge = GraphOperations.createSegmentAndAddRoadType(model, node0, node1, way.getName());
			if (!addShape)
				GraphOperations.enableShapeCreation(edge, false);

			way.addAttributes(edge);

			streetEdges.add(edge);
		}
	}

	/**
	 * Builds one polygon from the way as its single outer ring and adds it to shapes.
	 */
	private CESingleDerivableSource importShape(OSMWay way, Collection<CESingleDerivableSource> shapes, CEModel model, SortedLongMap<OSMNode> nodes)
			throws ProjectionException {
		GeometryBuilder builder = new GeometryBuilder(model, nodes);
		builder.addOuter(way, true);

		CESingleDerivableSource shape = builder.createCEGeometry(way.getName());
		shapes.add(shape);
		return shape;
	}

	private void importMultiPolygon(OSMImportContext context, OSMDataReader reader, Collection<CESingleDerivableSource> shapes, CEModel model, OSMRelation relation)
			throws ProjectionException {
		GeometryBuilder builder = new GeometryBuilder(model, reader.nodes);
		// A relation with no usable outer way produces no shape and stays in the context.
		List<OSMWay> outers = builder.addMultiPolygon(relation, true);
		if (outers.size() > 0) {
			CESingleDerivableSource shape = builder.createCEGeometry(relation.getName());
			shapes.add(shape);

			context.remove(relation);
		}
	}

	/**
	 * Places the node at the OSM node's world X/Z converted through the model origin, so it
	 * depends on the origin set earlier in the import. Height starts at 0, and the node is
	 * registered under the OSM id before it is returned.
	 */
	private CEStreetNode createNode(OSMNode n, CEModel model, SortedLongMap<CEStreetNode> nodes, boolean addShape) throws ProjectionException {
		C3DOrigin origin = model.getOrigin();
		CEStreetNode node = GraphOperations.createNode(model, origin.wc2renderX(n.wcX), 0.0F, origin.wc2renderZ(n.wcZ), n.getName());
		if (!addShape)
			GraphOperations.enableShapeCreation(node, false);

		n.addAttributes(node);

		nodes.put(n.id, node);
		return node;
	}

	/**
	 * Returns null when the workspace project is missing or when opening it or resolving the file
	 * throws; a closed project is opened first.
	 */
	private static IFile getEsriLibFile(final CEFolder folder, final String file)
	{
		IProject prj = WorkspaceResources.getWorkspaceRoot().getProject("ESRI.lib");
		if (prj == null)
			return null;

		if (!prj.exists())
			return null;
		try
		{
			if (!prj.isOpen())
			{
				prj.open(null);
			}

			return CEProjectFolders.resolveFile(folder, prj, file, false);
		} catch (Throwable e)
		{
			return null;
		}
	}

	/**
	 * Assigns nothing when either rule file or the building rule's unique start rule is missing.
	 * Street derivables are gathered from both edges and nodes, and building derivables from
	 * mesh-layer objects that implement IDerivable.
	 */
	private void autoAssignRules(CEModel model, List<CELayer> importedLayers )
	{
		IFile buildingRule = getEsriLibFile(CEFolder.RULES,SHAPE_RULE);
		IFile streetRule = getEsriLibFile(CEFolder.RULES,STREET_RULE);
		if( buildingRule == null || streetRule == null )
		{
			log.warning("OSM Import: Skipping auto-assigning rules due to missing rule files.");
			return;
		}

		ISimpleAnnotated buildingRuleStartRule = CGAUtilities.getUniqueStartRule(CERuleFile.get(buildingRule));
		if(buildingRuleStartRule == null )
		{
			log.warning("OSM Import: Skipping auto-assigning rules due to missing start rule. Is your ESRI.lib ok?");
			return;
		}
		
		List<IDerivable> streetDerivables = new ArrayList<IDerivable>();
		List<IDerivable> buildingDerivables = new ArrayList<IDerivable>();

		for( CELayer layer : importedLayers )
		{
			if( layer instanceof CEMeshLayer )
			{
				CEMeshLayer meshLayer = (CEMeshLayer) layer;
				for(ICELayerObject obj: meshLayer.getLayerObjects())
				{
					if( obj instanceof IDerivable)
					{
						buildingDerivables.add((IDerivable)obj);
					}
				}
			}
			else if( layer instanceof CEStreetLayer )
			{
				CEStreetLayer streetLayer = (CEStreetLayer) layer;
				for( CEStreetSegment edge : streetLayer.getEdges() )
				{
					for( IDerivable d : edge.getDerivables(false) )
					{
						streetDerivables.add(d);
					}
				}
				for( CEStreetNode node : streetLayer.getNodes() )
				{
					for( IDerivable d : node.getDerivables(false) )
					{
						streetDerivables.add(d);
					}
				}
			}
		}

		OperationManager.OP op = OperationManager.OP.DO;

		if( !streetDerivables.isEmpty() )
		{
			// The street rule file is assigned without a start rule, which is passed as null; the
			// building rule below gets its unique start rule by name.
			CGAOperations.AssignRuleFileState streetAssignState = new CGAOperations.AssignRuleFileState(model, streetDerivables.toArray(new IDerivable[streetDerivables.size()]), streetRule.getFullPath().toString(), null);
			CGAOperations.assignRuleFile(op, model, streetAssignState);
		}

		if( !buildingDerivables.isEmpty() )
		{
			CGAOperations.AssignRuleFileState buildingAssignState = new CGAOperations.AssignRuleFileState(model, buildingDerivables.toArray(new IDerivable[buildingDerivables.size()]), buildingRule.getFullPath().toString(), buildingRuleStartRule.getName());
			CGAOperations.assignRuleFileAndStartRule(op, model, buildingAssignState);
		}

	}


}
