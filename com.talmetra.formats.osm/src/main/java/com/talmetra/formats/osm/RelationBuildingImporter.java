package com.talmetra.formats.osm;

import com.talmetra.cemodel.CEModel;
import com.talmetra.cga.CESingleDerivableSource;
import com.talmetra.coords.ProjectionException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Imports a building that an OSM relation describes. Outline members and part members come from
 * the relation's roles; importSpatialMatches adds further parts that lie inside the outlines.
 */
public class RelationBuildingImporter extends AbstractBuildingImporter {

    private OSMRelation buildingRelation;
    private List<OSMSelectable> outlines = new ArrayList<OSMSelectable>();

    public RelationBuildingImporter(OSMImportContext importContext, OSMDataReader dataReader, CEModel ceModel,
            OSMRelation buildingRelation) {
        super(importContext, dataReader, ceModel);
        this.buildingRelation = buildingRelation;

    }

    /**
     * Adds all relation members with role "outline" or "outer", and members with role "" tagged as building, as
     * outline parts of the building object; these are considered in {@link #importSpatialMatches()}.
     * Members with role "part", and members with role "" tagged as building part, are added as building parts.
     */
    public void importRelationMembers() throws ProjectionException {
        // All outlines are added in this first pass and all parts in the second, so every outline
        // is added before any part whatever the member order. A role-"" member tagged both as
        // building and as building part is added in both passes. Roles other than those named here
        // are ignored.
        for (OSMRelation.OSMRelationMember member : buildingRelation.getMembersOfRelation(null)) {
            switch (member.getRole()) {
            case "outer":
            case "outline":
                addOutline(member.getReferencedObject());
                break;
            case "": {
                OSMBase object = member.getReferencedObject();
                // add only members tagged as building
                if (object != null && object.checkTag(OSMRelation.BUILDING))
                    addOutline(object);
                break;
            }
            }
        }
        for (OSMRelation.OSMRelationMember member : buildingRelation.getMembersOfRelation(null)) {
            switch (member.getRole()) {
            case "part":
                addBuildingPart(member.getReferencedObject(), false);
                break;
            case "": {
                OSMBase object = member.getReferencedObject();
                // add only members tagged as building part
                if (object != null && object.checkTag(OSMRelation.BUILDING_PART))
                    addBuildingPart(object, false);
                break;
            }
            }

        }
        // remove the relation from the import context
        getImportContext().remove(buildingRelation);
    }

    /**
     * Works only on the outlines collected by importRelationMembers. Called before that, it adds
     * nothing.
     */
    public void importSpatialMatches() throws ProjectionException {
        for (OSMSelectable outline : outlines) {
            addBuildingParts(findInsideParts(outline));
        }
    }

    public CESingleDerivableSource createGeometry(Collection<CESingleDerivableSource> geometries) {
        CESingleDerivableSource buildingObj = createGeometry(geometries, buildingRelation);
        if (buildingObj != null) {
            // Only a created geometry gets the relation's id as its building id; when the result
            // is null, nothing is set.
            getModel().getAttributeMap().put(buildingObj, OSMBase.OSM_BUILDING_ID_ATTRIBUTE, buildingRelation.id);
        }
        return buildingObj;
    }

    /**
     * Adds a {@link OSMSelectable} as a building part and flags this part as an outline part.
     */
    private void addOutline(OSMBase object) throws ProjectionException {
        // A referenced object that is null or not an OSMSelectable is skipped. It is then neither
        // a part nor an outline.
        if (object instanceof OSMSelectable) {
            addBuildingPart(object, true);
            outlines.add((OSMSelectable) object);
        }
    }
}
