/*
 * Turns the raw parameter map into typed import settings and the working set of OSM objects to
 * import. The constructor reads the flags and tool attributes. It splits the selection into layer
 * names, sublayer names, ways and relations, and proposes a UTM system from the first selected
 * node in sorted id order. It also gathers every building-part way or relation the data reader
 * holds, whether selected or not. Callers then shrink the set with remove and read id-ordered
 * copies.
 */
package com.talmetra.formats.osm;

import com.talmetra.cestreet.algos.CurveStraightGraphAttributes;
import com.talmetra.cestreet.algos.GraphCleanupAttributes;
import com.talmetra.cestreet.algos.StreetHeightFixerAttributes;
import com.talmetra.ceui.algos.GraphAlignAttributes;
import com.talmetra.ceui.algos.ShapeAlignAttributes;
import com.talmetra.coords.CoordSys;
import com.talmetra.coords.CoordSysFactory;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.corebounce.collections.LongSet;
import org.corebounce.rcp.Log;

public class OSMImportContext
{
    private static final Log log = Activator.getDefault().log;

    /** Original unparsed parameters */
    private Map<String, Object> params;

    public Object[] importSelection;
    public boolean mapTags;
    public String functionCode;
    public boolean alignGraph;
    public GraphAlignAttributes alignGraphAttributes;
    public boolean alignShapes;
    public ShapeAlignAttributes alignShapesAttributes;
    public boolean fitHeight;
    public StreetHeightFixerAttributes heightAttributes;
    public boolean fitCurves;
    public CurveStraightGraphAttributes curveAttributes;
    public boolean cleanup;
    public GraphCleanupAttributes cleanupAttributes;
    public boolean streetShapes;
    public boolean blockShapes;

    public HashSet<String> types = new HashSet<String>();
    public HashSet<String> subtypes = new HashSet<String>();
    /**
     * The IdComparator ordering means an object selected twice is kept once, and iteration and the
     * returned copies follow id order.
     */
    private TreeSet<OSMWay> ways = new TreeSet<OSMWay>(new IdComparator());
    private TreeSet<OSMRelation> relations = new TreeSet<OSMRelation>(new IdComparator());
    /** All relations and ways with "building:part" tag */
    private TreeSet<OSMSelectable> buildingParts = new TreeSet<OSMSelectable>(new IdComparator());
    public CoordSys utmProposal;

    public OSMImportContext(Map<String, Object> params)
    {
        this.params = params;
        try
        {
            importSelection = (Object[]) params.get(OSMImporter.OSM_IMPORT_SELECTION);
            // getBoolean unboxes, so a missing flag throws here; the catch logs it and leaves this
            // and every later field at its default.
            mapTags = getBoolean(OSMImporter.OSM_MAP_TAGS);
            if (mapTags)
            {
                functionCode = (String) params.get(OSMImporter.OSM_FUNCTION_CODE);
            }
            // The cleanup, bridge and simplify attributes are read only when their flag is set and
            // stay null otherwise; the align attributes are read regardless of their flags.
            cleanup = getBoolean("Run Graph Cleanup Tool after Import");
            cleanupAttributes = cleanup ? (GraphCleanupAttributes) params.get("Cleanup Attributes"): null;
            fitHeight = getBoolean("Run Generate Bridges Tool after Import");
            heightAttributes =  fitHeight ? (StreetHeightFixerAttributes) params.get("Generate Bridges Attributes") : null;
            fitCurves = getBoolean("Run Simplify Graph Tool after Import");
            curveAttributes = fitCurves ? (CurveStraightGraphAttributes) params.get("Simplify Graph Attributes") : null;
            streetShapes = getBoolean("Create Street/Intersection Shapes from Graph");
            blockShapes = getBoolean("Create Block/Lot Shapes from Graph");
            
            alignGraph = getBoolean("Align Graph to terrain");
            alignGraphAttributes = (GraphAlignAttributes) params.get("Align Graph Attributes");
            alignShapes = getBoolean("Align Shapes to terrain");
            alignShapesAttributes = (ShapeAlignAttributes) params.get("Align Shapes Attributes");
        }
        catch (Exception e)
        {
            log.severe("Could not load OSM import parameters!\n", e); //$NON-NLS-1$
        }
        // Layer and sublayer entries contribute only their names; entries of any other type are
        // ignored.
        for (Object o : importSelection)
        {
            if (o instanceof OSMImportWizardPage.OSMLayer)
            {
                OSMImportWizardPage.OSMLayer l = (OSMImportWizardPage.OSMLayer) o;
                types.add(l.name);
            }
            else if (o instanceof OSMImportWizardPage.OSMSubLayer)
            {
                OSMImportWizardPage.OSMSubLayer l = (OSMImportWizardPage.OSMSubLayer) o;
                subtypes.add(l.name);
            }
            else if (o instanceof OSMWay)
            {
                ways.add((OSMWay) o);
            }
            else if (o instanceof OSMRelation)
            {
                relations.add((OSMRelation) o);
            }
        }
        // The nodes come back in sorted id order, so the UTM proposal uses the first one's
        // longitude and latitude; with no nodes, utmProposal stays null.
        List<OSMNode> nodes = collectChildNodes();
        if (!nodes.isEmpty())
        {
            OSMNode aNodeFromImportedOnes = nodes.get(0);
            utmProposal = CoordSysFactory.getUTM_CSforLonLat(aNodeFromImportedOnes.lon, aNodeFromImportedOnes.lat);
        }
        OSMDataReader osmReader = (OSMDataReader) params.get(OSMImporter.OSM_DATA_READER);
        addBuildingParts(osmReader.relations.values());
        addBuildingParts(osmReader.ways.values());
    }

    private void addBuildingParts(Iterable<? extends OSMSelectable> objs)
    {
        for (OSMSelectable s : objs)
        {
            if (s.checkTag(OSMRelation.BUILDING_PART))
            {
                buildingParts.add(s);
            }
        }
    }

    /**
     * Removing a relation first removes each member recursively, so a member way leaves ways and
     * buildingParts too; null is ignored.
     */
    public void remove(OSMBase o)
    {
        if (o instanceof OSMRelation)
        {
            OSMRelation r = (OSMRelation) o;
            for (OSMRelation.OSMRelationMember m : r.getMembersOfRelation(null))
            {
                remove(m.getReferencedObject());
            }
            relations.remove(o);
        }
        else if (o instanceof OSMWay)
        {
            ways.remove(o);
        }
        if (o != null)
        {
            buildingParts.remove(o);
        }
    }

    /**
     * Returns def when the key is absent or mapped to null, else the value's toString form.
     */
    public String get(String key, String def)
    {
        Object value = params.get(key);
        return (value == null) ? def : value.toString();
    }

    /**
     * A missing or null value throws NullPointerException on unboxing and a non-Boolean throws
     * ClassCastException; OSMImportParameters checks the required keys before building a context.
     */
    public boolean getBoolean(String key)
    {
        return (Boolean) params.get(key);
    }

    /**
     * Gathering ids in a LongSet lists a node shared by two ways only once; the ids are then
     * looked up in the reader's node table in sorted order.
     */
    public List<OSMNode> collectChildNodes()
    {
        OSMDataReader osmReader = (OSMDataReader) params.get(OSMImporter.OSM_DATA_READER);
        LongSet nodeIds = new LongSet();
        for (OSMRelation r : relations)
        {
            r.collectChildNodeIds(nodeIds);
        }
        for (OSMWay w : ways)
        {
            w.collectChildNodeIds(nodeIds);
        }
        List<OSMNode> nodes = new ArrayList<OSMNode>(nodeIds.size());
        for (long nodeId : nodeIds.sorted())
        {
            nodes.add(osmReader.nodes.get(nodeId));
        }
        return nodes;
    }

    /**
     * Each getter returns a fresh list, so callers can change it without touching the context.
     */
    public List<OSMWay> getWays()
    {
        return new ArrayList<OSMWay>(ways);
    }

    public List<OSMRelation> getRelations()
    {
        return new ArrayList<OSMRelation>(relations);
    }

    public List<OSMSelectable> getBuildingParts()
    {
        return new ArrayList<OSMSelectable>(buildingParts);
    }

    /**
     * Only ways and relations count; selected layers and sublayers do not.
     */
    public int getSelectionSize()
    {
        return ways.size() + relations.size();
    }

    /**
     * Ties on id are broken by class name, so a way and a relation sharing an id are both kept:
     * relation 5 sorts before way 5 because its class name compares lower.
     */
    static class IdComparator implements Comparator<OSMBase>
    {
        @Override
        public int compare(OSMBase o1, OSMBase o2)
        {
            int cmp = Long.compare(o1.id, o2.id);
            return cmp != 0 ? cmp : o1.getClass().getName().compareTo(o2.getClass().getName());
        }
    }
}
