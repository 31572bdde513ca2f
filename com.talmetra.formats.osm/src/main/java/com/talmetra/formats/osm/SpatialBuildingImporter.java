package com.talmetra.formats.osm;

import com.talmetra.cemodel.CEModel;
import com.talmetra.cga.CESingleDerivableSource;
import com.talmetra.coords.ProjectionException;

import java.util.Collection;
import java.util.List;

/**
 * Imports a building given by a single object. Its parts are only those found to lie inside its
 * footprint.
 */
public class SpatialBuildingImporter extends AbstractBuildingImporter {

    private List<OSMSelectable> parts;
    private OSMSelectable building;

    public SpatialBuildingImporter(OSMImportContext importContext, OSMDataReader dataReader, CEModel ceModel,
            OSMSelectable building) {
        super(importContext, dataReader, ceModel);
        this.building = building;
    }

    /**
     * Finds all building parts inside the footprint of this building.
     *
     * @return true if at least one building part was found
     */
    public boolean findInsideParts() {
        // Must run before importBuilding, because parts stays null until this call fills it.
        parts = findInsideParts(building);
        return !parts.isEmpty();
    }

    /**
     * Adds the building object and all found building parts, then creates the geometry into the supplied
     * <code>geometries</code> collection.
     */
    public void importBuilding(Collection<CESingleDerivableSource> geometries) throws ProjectionException {

        // The building is added as the outline part before its parts.
        addBuildingPart(building, true);
        addBuildingParts(parts);

        // The created geometry is not returned here, and no building id attribute is set on it.
        createGeometry(geometries, building);
    }
}
