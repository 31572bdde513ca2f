/*
 * Base for building importers that collect OSM ways and multipolygon relations into one shared
 * GeometryBuilder and turn what it holds into a model geometry source. findInsideParts picks the
 * context's building parts that lie within a selected object. addBuildingPart feeds them to the
 * builder and drops them from the import context. createGeometry yields a result only after
 * something was added.
 */
package com.talmetra.formats.osm;

import com.talmetra.cemodel.CEModel;
import com.talmetra.cga.CESingleDerivableSource;
import com.talmetra.coords.ProjectionException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.corebounce.math.OverlapUtilities;
import org.corebounce.math.OverlapUtilities.Polygon2D;

public abstract class AbstractBuildingImporter {
	
	private final OSMImportContext ctx;
	private final CEModel model;
	private final GeometryBuilder builder;
	
	public AbstractBuildingImporter(OSMImportContext ctx, OSMDataReader reader, CEModel model) {
		this.ctx = ctx;
		this.model = model;
		this.builder = new GeometryBuilder(model, reader.nodes);
	}

	/**
	 * Finds parts inside the given building part.
	 */
	protected List<OSMSelectable> findInsideParts(OSMSelectable selectable) {
		List<OSMSelectable> parts = new ArrayList<>();
		List<Polygon2D> polygons = selectable.getPolygons();
		for (Polygon2D poly : polygons) {
			for (OSMSelectable part : ctx.getBuildingParts()) {
				if (part == selectable) {
					// this object itself can be in the list, just skip it.
					continue;
				}
				List<Polygon2D> partPolys = part.getPolygons();
				// A part with no polygons starts as not inside, so it is never returned.
				boolean allNodesInside = partPolys.size() != 0;
				for (Polygon2D partPoly : partPolys) {
					if (allNodesInside == false) {
						break;
					}
					// A true result means some vertex of the part polygon falls outside poly, so
					// the part is rejected.
					boolean noneOfNodesInside = OverlapUtilities.polygon1HasVertexOutsidePolygon2New(partPoly, poly);
					if (noneOfNodesInside) {
						allNodesInside = false;
					}
				}
				// The check runs once per polygon of the selectable, so a part inside two of its
				// polygons is added twice.
				if (allNodesInside) {
					parts.add(part);
				}
			}
		}
		return parts;
	}
	
	protected void addBuildingParts(List<OSMSelectable> parts) throws ProjectionException {
		for (OSMSelectable part : parts) {
			addBuildingPart(part, false);
		}
	}
	
	/**
	 * Builds building part and adds to mesh. Removes from import context.
	 */
	protected void addBuildingPart(OSMBase part, boolean objectAttributes) throws ProjectionException {
		if (part instanceof OSMWay) {
			OSMWay way = (OSMWay) part;
			// Open ways add no geometry but are still removed below.
			if (way.isClosed()) {
				builder.addOuter(way, objectAttributes);
			}
		} else if (part instanceof OSMRelation && ((OSMRelation) part).isMultipolygon()) {
			OSMRelation relation = (OSMRelation) part;
			builder.addMultiPolygon(relation, objectAttributes);
		}
		// Removal happens for every part type, even when nothing was built from it.
		ctx.remove(part);
	}
	
	protected CESingleDerivableSource createGeometry(Collection<CESingleDerivableSource> geometries, OSMSelectable selectable) {
		CESingleDerivableSource geometry = null;
		// With nothing built, no geometry is created and null is returned, leaving geometries
		// unchanged.
		if (!builder.isEmpty()) {
			geometry = builder.createCEGeometry(selectable.getName());
			geometries.add(geometry);
		}
		return geometry;
	}
	
	protected OSMImportContext getImportContext() {
		return ctx;
	}
	
	protected CEModel getModel() {
		return model;
	}
	
}
