/*
 * Builds one mesh geometry from OSM ways and multipolygon relations. Each closed way becomes a
 * face whose corners are node world coordinates turned into render X and Z, and inner ways become
 * holes of an outer face. Every add call appends to the same flat lists of vertices, face indices,
 * per-face counts and hole groups, and faceIndices links each way to its face number. Each outer
 * face also records a tag map, which createCEGeometry writes as object attributes, as a string
 * array, or both, once all faces are in. Node world coordinates must already be set, because the
 * conversion reads wcX and wcZ.
 */
package com.talmetra.formats.osm;

import com.esri.lang.cga.CGABackendInfo;
import com.talmetra.cemodel.CEModel;
import com.talmetra.cemodel.CEObjectAttributeMap;
import com.talmetra.cga.CESingleDerivableSource;
import com.talmetra.coords.ProjectionException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.corebounce.collections.FloatList;
import org.corebounce.collections.IdentityHashMap;
import org.corebounce.collections.IdentityHashSet;
import org.corebounce.collections.IntList;
import org.corebounce.collections.SortedLongMap;
import org.corebounce.lib3d2.trans.C3DOrigin;
import org.corebounce.math.GeometryUtilities;
import org.corebounce.math.OverlapUtilities;
import org.corebounce.math.Utilities3D;

public class GeometryBuilder {
	
	private static final String ATTRIBUTES_ARRAY_NAME = "osm_tags";
	
	/**
	 * Flat x, y, z triples; y stays zero because convertToRender never sets it.
	 */
	private FloatList vertices = new FloatList();
	/**
	 * Vertex numbers of all faces in order; addFace appends them sequentially, so entry k always
	 * holds k.
	 */
	private IntList indices = new IntList();
	/**
	 * Vertex count per face; the position in this list is the face index.
	 */
	private IntList counts = new IntList();
	/**
	 * Groups made of an outer face index, its inner face indices, and a -1 end marker, e.g. [0, 2,
	 * 1, -1].
	 */
	private IntList holes = new IntList();
	private Map<OSMWay, Integer> faceIndices = new IdentityHashMap<>();
	private SortedLongMap<OSMNode> nodes;
	private CEModel model;
	/**
	 * One tag map per outer face, in the order the outer faces were added; inner faces get no
	 * entry.
	 */
	private List<Map<String, String>> outerFacesAttributes = new ArrayList<>();
	/**
	 * Compared by identity, so adding the same way or relation again does nothing.
	 */
	private IdentityHashSet<OSMBase> addedObjects = new IdentityHashSet<>();
	private boolean addObjectAttributes = false;
	private boolean addAttributesArray = false;
	
	public GeometryBuilder(CEModel model, SortedLongMap<OSMNode> nodes) {
		this.model = model;
		this.nodes = nodes;
	}
	
	/**
	 * Every outer way is added as a face carrying the relation's tags. Each inner way then becomes
	 * a hole of the first outer whose polygon contains all of the inner's vertices; an inner
	 * inside no outer is not added at all. Returns an empty list when the relation was already
	 * added.
	 */
	public List<OSMWay> addMultiPolygon(OSMRelation part, boolean addPartAttributes) throws ProjectionException {
		if (addedObjects.add(part) == false) {
			// already added to model		
			return Collections.emptyList();
		}
		
		List<OSMWay> outers = part.getMemberWays(OSMRelation.ROLE_OUTER);
		List<OSMWay> inners = part.getMemberWays(OSMRelation.ROLE_INNER);
		
		for (OSMWay outer : outers) {
			addOuter(outer, part.getKey2value(), part.id, addPartAttributes);
		}
		
		for (OSMWay inner : inners) {
			float[] coords = convertToRender(inner);
		innerLoop:
			for (OSMWay outer : outers) {
				int outerIndex = faceIndices.get(outer);
				if (isPolygonInside(outerIndex, coords)) {
					int innerIndex = addFace(inner, coords);
					addInner(outerIndex, innerIndex);
					break innerLoop;
				}
			}
		}
		return outers;
	}
	
	/**
	 * Adds a standalone way as an outer face with no relation tags; a way already added is
	 * skipped.
	 */
	public void addOuter(OSMWay way, boolean addObjectAttributes) throws ProjectionException {		
		if (addedObjects.add(way)) {
			addOuter(way, null, 0, addObjectAttributes);
		}
	}
	
	private void addOuter(OSMWay way, Map<String, String> partAttributes, long partId, boolean addObjectAttributes) throws ProjectionException {
		addFace(way, convertToRender(way));
		// Relation tags are put after the way's tags and its osm_id, so the relation's value wins
		// on any shared key.
		Map<String, String> attr = new HashMap<>(way.key2value);
		attr.put(OSMBase.OSM_ID_ATTRIBUTE, Long.toString(way.id));
		if (partAttributes != null) {
			attr.putAll(partAttributes);
			attr.put(OSMBase.OSM_MULTIPOLYGON_ID_ATTRIBUTE, Long.toString(partId));
		}
		outerFacesAttributes.add(attr);
		// The flags only ever switch on, so one builder can end up writing both object attributes
		// and the attributes array.
		if (addObjectAttributes) {
			this.addObjectAttributes = true;
		} else {
			this.addAttributesArray = true;
		}
	}
	
	/**
	 * The outer way must already have been added to this builder, otherwise there is no face to
	 * attach the hole to.
	 */
	public void addInner(OSMWay outer, OSMWay inner) throws ProjectionException {
		int innerFace = addFace(inner, convertToRender(inner));
		Integer outerFace = faceIndices.get(outer);
		if (outerFace == null) {
			throw new IllegalArgumentException("Outer way " + outer + " must be added before adding inner way " + inner);
		}
		addInner(outerFace, innerFace);
	}

	private void addInner(int outerFace, int innerFace) {
		// If the outer already has a group, the new inner goes right after it. Example: [0, 1, -1]
		// plus inner 2 becomes [0, 2, 1, -1]; otherwise a new group [outer, inner, -1] is
		// appended.
		int idx = holes.indexOf(outerFace);
		if (idx >= 0) {
			holes.add(idx + 1, innerFace);
		} else {
			holes.add(outerFace);
			holes.add(innerFace);
			holes.add(-1);
		}
	}
	
	private float[] convertToRender(OSMWay way) throws ProjectionException {
		// The last node is not copied, so a closed way whose last node repeats the first yields
		// each corner once.
		int vertexCount = way.nodes.size() - 1;
		float[] coords = new float[vertexCount * 3];
		C3DOrigin origin = model.getOrigin();
		for (int i = 0; i < vertexCount; i++) {
			OSMNode node = nodes.get(way.nodes.get(i));
			coords[3 * i + 0] = origin.wc2renderX(node.wcX);
			coords[3 * i + 2] = origin.wc2renderZ(node.wcZ);
		}
		// A negative area is handed to Utilities3D.revert, so every stored face keeps one winding.
		float area = GeometryUtilities.area3D(coords);
		if (area < 0) {
			Utilities3D.revert(coords);
		}
		return coords;
	}
	
	private int addFace(OSMWay way, float[] coords) throws ProjectionException {
		// Example: with 12 floats stored (4 vertices), a 3-vertex face gets the indices 4, 5 and
		// 6.
		int count = coords.length / 3;
		int index = vertices.size() / 3;
		vertices.addAll(coords);
		indices.ensureCapacity(indices.size() + count);
		for (int i = 0; i < count; i++) {
			indices.add(index + i);
		}
		// The face index is the number of faces before this one, e.g. 1 when one face exists.
		index = counts.size();
		faceIndices.put(way, index);
		counts.add(count);
		return index;
	}
	
	public CESingleDerivableSource createCEGeometry(String name) {
		// Stays null when no inner way was added.
		int[] holesArray = null;
		
		if (holes.size() > 0) {
			holesArray = (int[]) holes.toSimpleArray();
		}
		
		CESingleDerivableSource geomObj = new CESingleDerivableSource(
				model, 
				name,
				(float[]) vertices.toSimpleArray(),
				(int[]) indices.toSimpleArray(),
				(int[]) counts.toSimpleArray(),
				holesArray
				);
		if (addAttributesArray && outerFacesAttributes.size() > 0) {
			addAttributesArray(geomObj);
		}
		if (addObjectAttributes && outerFacesAttributes.size() > 0) {
			// Only the first outer face's tags become object attributes.
			Map<String, String> attr = outerFacesAttributes.get(0);
			OSMBase.addObjectAttributes(geomObj, attr);
		}
		return geomObj;
	}
	
	private boolean isPolygonInside(int parentIndex, float[] coords) {
		int count = counts.get(parentIndex);
		int start = 0;
		// The face's first entry in indices is the sum of the counts of all earlier faces.
		for (int i = 0; i < parentIndex; i++) {
			start += counts.get(i);
		}
		double[] parentX = new double[count];
		double[] parentZ = new double[count];
		for (int i = 0; i < count; i++) {
			int vertexIndex = indices.get(start + i);
			int coordIndex = 3 * vertexIndex;
			parentX[i] = vertices.get(coordIndex);
			parentZ[i] = vertices.get(coordIndex + 2);
		}
		int offset = 0;
		// Returns false at the first vertex of the candidate that lies outside the parent; an
		// empty candidate counts as inside.
		while (offset < coords.length) {
			boolean insideTest = OverlapUtilities.pointPolygon2D(parentX, parentZ, coords[offset], coords[offset + 2], count);
			if (insideTest == false) {
				return false;
			}
			offset += 3;
		}
		return true;
	}
	
	private void addAttributesArray(CESingleDerivableSource source) {
		//assign OSM tags as attributes
		Set<String> attributeNames = new HashSet<String>();
		for (Map<String, String> attributes : outerFacesAttributes) {
			if (attributes != null) {
				attributeNames.addAll(attributes.keySet());
			}
		}
		// Sorted names give a stable column order across faces.
		List<String> attributeNamesList = new ArrayList<>(attributeNames);
		attributeNamesList.sort(Comparator.naturalOrder());
		CEObjectAttributeMap attributeMap = source.getModel().getAttributeMap();
		// Sized for one header row of names plus one row per outer face, e.g. 2 faces and 3 names
		// take 9 entries.
		attributeMap.resizeArray(CGABackendInfo.SimpleType.STR, source.getUUID(), source.getSubObjId(), ATTRIBUTES_ARRAY_NAME, outerFacesAttributes.size() + 1, attributeNamesList.size());
		int pos = 0;
		// The header row holds the names, so the values for face f start at position (f + 1) ×
		// name count.
		for (String name : attributeNamesList) {
			attributeMap.putNoUpdate(source, ATTRIBUTES_ARRAY_NAME, pos++, name);
		}
		for (Map<String, String> attributes : outerFacesAttributes) {
			for (String name : attributeNamesList) {
				String value = attributes.get(name);
				
				// Numeric tags are normalized, e.g. "12" becomes "12.0", but the id attributes
				// keep their original text.
				if (value != null && !OSMBase.OSM_ID_ATTRIBUTE.equals(name) && !OSMBase.OSM_MULTIPOLYGON_ID_ATTRIBUTE.equals(name)) {
					double valueD = OSMBase.parseDoubleValue(value);
					if (!Double.isNaN(valueD)) {
						value = Double.toString(valueD);
					}
				}
				
				// A face without this tag gets a fixed placeholder string, so every row keeps its
				// full width.
				if (value == null) {
					value = "\ue000";
				}
				attributeMap.putNoUpdate(source, ATTRIBUTES_ARRAY_NAME, pos++, value);
			}
		}
	}
	
	public boolean isEmpty() {
		// True until a face has been added.
		if (counts.size() == 0) {
			return true;
		}
		return false;
	}
	
}
