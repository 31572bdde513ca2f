/*
 * Represents a way as an ordered list of global node ids and reads node positions through the
 * shared data reader. A way counts as closed when its first and last ids match. Closure gates both
 * the area icon, which also needs one of the shape tags, and polygon creation, which drops the
 * repeated closing node. The copy constructor gives callers a way whose node list and tags can be
 * extended independently of the source.
 */
package com.talmetra.formats.osm;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.corebounce.collections.LongList;
import org.corebounce.collections.LongSet;
import org.corebounce.math.OverlapUtilities;
import org.corebounce.swt.ImageRegistry;
import org.eclipse.jface.resource.ImageDescriptor;

public final class OSMWay extends OSMSelectable {

    // global id of nodes attached to the way
    public final LongList nodes;

    /**
     * Any of these keys, whatever its value, marks a closed way as an area in isShape.
     */
    private static final String[] shapeTags = { "amenity", "area", "boundary", "building", "geological", "historic", "landuse", "leisure", "natural", "place", "shop", "sport", "tourism" };

    public OSMWay(long id, OSMDataReader osmReader) {
        super(id, osmReader);
        this.nodes = new LongList();
    }

    /**
     * Keeps the source id and reader, but takes nodes.clone() and a new HashMap copy of the tags,
     * so callers can append nodes to the copy.
     */
    public OSMWay(OSMWay copyFrom) {
        super(copyFrom.id, copyFrom.dataReader);
        this.nodes = copyFrom.nodes.clone();
        this.key2value = new HashMap<>(copyFrom.key2value);
    }

    @Override
    public String toString() {
        return "{Way id=" + id + " nodes=" + Arrays.toString((long[]) nodes.toSimpleArray()) + "}";
    }

    @Override
    public String getName() {
        String name = super.getName();
        if (name != null)
            return name;
        return "way_" + id;
    }

    @Override
    public int compareTo(OSMBase other) {
        // Ways sort by ascending id; for example, id 5 against id 9 gives -1. Against any object
        // that is not a way, it returns -1.
        return other instanceof OSMWay ? id > other.id ? 1 : id < other.id ? -1 : 0 : -1;
    }

    @Override
    public ImageDescriptor getImageDescriptor(Object object) {
        return ImageRegistry.getPluginImageDescriptor(Activator.ID, isShape() ? IImageKeys.AREA : IImageKeys.WAY);
    }

    public boolean isShape() {
        boolean bClosed = isClosed();

        if (!bClosed) {
            return false;
        }

        for (int i = 0; i < shapeTags.length; i++) {
            if (key2value.containsKey(shapeTags[i])) {
                return true;
            }
        }

        return false;
    }

    public boolean isClosed() {
        if (nodes.getFirst() == nodes.getLast())
            return true;
        else
            return false;
    }

    /**
     * Only this way's last node is checked, against both ends of the other way. For example,
     * [1,2,3] and [7,3] match at node 3, so a caller appending the other way has to walk it in
     * reverse.
     */
    public boolean isOtherConnectedToEnd(OSMWay other) {
        long lastNode = nodes.getLast();
        if (lastNode == other.nodes.getFirst() || lastNode == other.nodes.getLast())
            return true;
        return false;
    }

    @Override
    public void collectChildNodeIds(LongSet geometricNodeIds) {
        for (int i = 0; i < nodes.size(); i++) {
            geometricNodeIds.add(nodes.get(i));
        }
    }

    @Override
    protected List<OverlapUtilities.Polygon2D> createPolygons() {
        return Collections.singletonList(createPolygon());
    }

    protected OverlapUtilities.Polygon2D createPolygon() {
        if (!isClosed())
            return new OverlapUtilities.Polygon2D(0);
        // the closing node repeats the first one and is left out
        int numPoints = nodes.size() - 1;
        // For nodes [1,2,3,1], numPoints is 3, and each node's world x and z become the polygon's
        // x and y.
        OverlapUtilities.Polygon2D polygon = new OverlapUtilities.Polygon2D(numPoints);
        for (int i = 0; i < numPoints; i++) {
            OSMNode osmNode = dataReader.nodes.get(nodes.get(i));
            polygon.x[i] = osmNode.wcX;
            polygon.y[i] = osmNode.wcZ;
        }
        return polygon;
    }

}
