/*
 * Describes the OSM import parameters and computes preview bounds for the current selection.
 * containsRequiredParameters gates compBoundingBoxAndCoordSys, which builds an OSMImportContext
 * from these same parameters and projects the selected nodes into the scene coordinate system.
 */
package com.talmetra.formats.osm;

import com.talmetra.ceattribute.CEFunctionAttributeLayer;
import com.talmetra.cemodel.CEModelProvider;
import com.talmetra.cemodel.IImportParams;
import com.talmetra.cestreet.algos.CurveStraightGraphAttributes;
import com.talmetra.cestreet.algos.GraphCleanupAttributes;
import com.talmetra.cestreet.algos.StreetHeightFixerAttributes;
import com.talmetra.ceui.algos.GraphAlignAttributes;
import com.talmetra.ceui.algos.ShapeAlignAttributes;
import com.talmetra.ceui.wizards.LongLatImportParams;
import com.talmetra.coords.CoordSys;

import java.util.List;

import org.corebounce.caf.Flags;
import org.corebounce.collections.Tuple2;
import org.corebounce.io.MIME;
import org.corebounce.lib3d2.C3DBoundingBox;
import org.corebounce.rcp.Log;

public class OSMImportParameters extends LongLatImportParams
{
	private static final Log log = Activator.getDefault().log;
	
    private static final long serialVersionUID = 3940393867271391134L;

	private static final String[] REQUIRED_PARAMETERS = new String[]
	{
		OSMImporter.OSM_DATA_READER,
		OSMImporter.OSM_IMPORT_SELECTION,
		OSMImporter.OSM_MAP_TAGS,
		"Align Graph to terrain",
		"Align Shapes to terrain",
		"Run Graph Cleanup Tool after Import",
		"Run Generate Bridges Tool after Import", 
		"Run Simplify Graph Tool after Import", 
		"Create Street/Intersection Shapes from Graph",
		"Create Block/Lot Shapes from Graph"
	};


	/**
	 * Only presence is checked, not non-null values; the first missing key returns false at once.
	 */
	public static boolean containsRequiredParameters(IImportParams importParams)
	{
		for (String r : REQUIRED_PARAMETERS)
		{
			if (!importParams.containsKey(r))
			{
				return false;
			}
		}
		return true;
	}

	@SuppressWarnings("nls")
	public OSMImportParameters()
	{
		super(Flags.Flag.FS_FILE_OPEN, new Class[] { OSMDataReader.class, Object[].class, GraphCleanupAttributes.class, 
			StreetHeightFixerAttributes.class, CurveStraightGraphAttributes.class, 
			GraphAlignAttributes.class, ShapeAlignAttributes.class, CEFunctionAttributeLayer.class });
		// Limits the File field's file chooser to the extensions registered for the OSM MIME type.
		getFieldInfo("File").set(Flags.Flag.FS_FILE_OPEN, MIME.getExtensionsForWithoutDot("application/x-osm"));
	}

	@Override
	protected Tuple2<C3DBoundingBox, CoordSys> compBoundingBoxAndCoordSys()
	{
		// This check comes first because OSMImportContext unboxes these flags and would fail on a
		// missing key.
		if (!containsRequiredParameters(this))
		{
			return null;
		}

		OSMImportContext ctx = new OSMImportContext(this);
		if (ctx.getSelectionSize() == 0)
		{
			return null;
		}
		List<OSMNode> nodes = ctx.collectChildNodes();
		C3DBoundingBox aabb = new C3DBoundingBox();
		// No nodes yields an empty box with no coordinate system.
		if (nodes.isEmpty())
		{
			return new Tuple2<C3DBoundingBox, CoordSys>(aabb, null);
		}
		CoordSys sceneCS = CEModelProvider.getDefault().getCurrentModel().getSceneCS();
		// A failure while projecting is only logged, so the box may stay empty yet is still
		// returned with the scene system.
		try
		{
			ToFromWorldOSMNode toFromOSMWorldNode = new ToFromWorldOSMNode(sceneCS);
			aabb.add(toFromOSMWorldNode.toWC(nodes.toArray(new OSMNode[nodes.size()])));
		}
		catch (Throwable e)
		{
			log.warning(e);
		}
		return new Tuple2<C3DBoundingBox, CoordSys>(aabb, sceneCS);
	}
}
