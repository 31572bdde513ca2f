/*
 * Base for OSM objects that can be shown in a workbench tree: the label comes from getName, the
 * parent is the sub-layer held in subLayer, there are no children, and polygons are built by the
 * subclass on first request and then cached.
 */
package com.talmetra.formats.osm;

import java.util.List;

import org.corebounce.math.OverlapUtilities;
import org.corebounce.util.ClassUtilities;
import org.eclipse.ui.model.IWorkbenchAdapter;

public abstract class OSMSelectable extends OSMBase implements IWorkbenchAdapter {

    // the subLayer this object currently belongs to
    OSMImportWizardPage.OSMSubLayer subLayer;

    final protected OSMDataReader dataReader;

    private List<OverlapUtilities.Polygon2D> polygons;

    protected OSMSelectable(long id, OSMDataReader osmDataReader) {
        super(id);
        dataReader = osmDataReader;
    }

    @Override
    public String getLabel(Object o) {
        // The cast assumes o is an OSMSelectable.
        return ((OSMSelectable) o).getName();
    }

    @Override
    public Object[] getChildren(Object o) {
        return ClassUtilities.EMPTY_ObjectA;
    }

    @Override
    public Object getParent(Object o) {
        return subLayer;
    }

    public List<OverlapUtilities.Polygon2D> getPolygons() {
        // createPolygons runs only while the cache is null, so a null result is recomputed on the
        // next call.
        if (polygons == null)
            polygons = createPolygons();
        return polygons;
    }

    protected abstract List<OverlapUtilities.Polygon2D> createPolygons();

}
