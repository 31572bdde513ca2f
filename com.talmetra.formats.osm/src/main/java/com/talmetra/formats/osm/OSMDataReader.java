/*
 * Reads an OSM XML stream into three id-sorted maps of nodes, ways and relations. A SAX handler
 * creates each element on its start tag and then adds the child nd, tag and member entries to it.
 * After parsing, relations with unresolved non-node members are dropped. Ways and relations
 * receive this reader, and a later toWC call fills in node world coordinates; readOSMFile must run
 * first, since toWC updates only nodes already read.
 */
package com.talmetra.formats.osm;

import com.talmetra.coords.ProjectionException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.corebounce.collections.SortedLongMap;
import org.corebounce.io.XML;
import org.eclipse.core.runtime.IProgressMonitor;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class OSMDataReader {
	SortedLongMap<OSMNode> nodes = new SortedLongMap<>();
	SortedLongMap<OSMWay> ways = new SortedLongMap<>();
	SortedLongMap<OSMRelation> relations = new SortedLongMap<>();

	public void readOSMFile(InputStream stream, IProgressMonitor monitor) throws SAXException, IOException {
		InputSource isource = new InputSource(new InputStreamReader(stream, StandardCharsets.UTF_8));

		// prepare parsers and callbacks
		OSMParser parser = new OSMParser();
		XML.getSAXParser(false).parse(isource, parser);
		removeIncompleteRelations();
	}

	/**
	 * Removes relations with a missing non-node member, repeating until no such relation is left.
	 */
	private void removeIncompleteRelations() {
		// Ids are collected during a full scan and removed only after it. A pass may remove a
		// relation that another relation lists as a member, so the loop stops only after a pass
		// removes nothing.
		List<Long> toRemove = new ArrayList<>();
		do {
			toRemove.clear();
			for(OSMRelation relation : relations.values()) {
				for(OSMRelation.OSMRelationMember member : relation.getMembersOfRelation(null)) {
					Object obj = member.getReferencedObject();
					if(obj == null && !OSMRelation.REF_TYPE_NODE.equals(member.getType())){
						toRemove.add(relation.id);
						break;
					}
				}
			}
			toRemove.forEach(relations::remove);
		} while (toRemove.size() > 0);
	}
	
	class OSMParser extends DefaultHandler {
		
		/**
		 * Current osm object that is set with start element and modified until end element.
		 */
		private OSMBase cur;
		
		@Override
		public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
			try {
				if (qName.equals("node")) { //$NON-NLS-1$
					long id = getLong(atts, "id"); //$NON-NLS-1$
					double lat = getDouble(atts, "lat"); //$NON-NLS-1$
					double lon = getDouble(atts, "lon"); //$NON-NLS-1$
						
					cur = new OSMNode(id, lat, lon);
					nodes.put(cur.id, (OSMNode) cur);
				} else if (qName.equals("way")) { //$NON-NLS-1$
					long id = getLong(atts, "id"); //$NON-NLS-1$
					cur = new OSMWay(id, OSMDataReader.this);
					ways.put(cur.id, (OSMWay) cur);
				} else if (qName.equals("nd")) { //$NON-NLS-1$
					// An nd outside a way makes the cast fail; the error is rethrown as a
					// SAXException and parsing stops.
					long ref = getLong(atts, "ref"); //$NON-NLS-1$
					((OSMWay) cur).nodes.add(ref);
				} else if (qName.equals("tag")) { //$NON-NLS-1$
					String key = atts.getValue("k"); //$NON-NLS-1$
					String val = atts.getValue("v"); //$NON-NLS-1$
					// A tag whose v attribute is missing removes the key through put.
					cur.put(key, val);
				} else if (qName.equals("relation")) { //$NON-NLS-1$
					long id = getLong(atts, "id"); //$NON-NLS-1$
					cur = new OSMRelation(id, OSMDataReader.this);
					relations.put(id, (OSMRelation) cur);
				} else if(qName.equals("member") && cur instanceof OSMRelation){ //$NON-NLS-1$
					long ref = getLong(atts, "ref"); //$NON-NLS-1$
					((OSMRelation)cur).addMember(atts.getValue("type"), ref, atts.getValue("role")); //$NON-NLS-1$ //$NON-NLS-2$
				}
			} catch (Exception e) {
				// Any failure, including a missing or non-numeric attribute, ends the whole parse.
				e.printStackTrace();
				throw new SAXException(e.getMessage(), e);
			}
		}
		
		private double getDouble(Attributes attr, String name) {
			String val = attr.getValue(name);
			// A missing attribute makes parseDouble throw a NullPointerException, which
			// startElement turns into a SAXException.
			return Double.parseDouble(val);
		}

	}
	
	public static long getLong(Attributes attr, String name) throws SAXException {
		String val = attr.getValue(name);
		if (val == null) {
			// A missing attribute is reported by name; a non-numeric value throws
			// NumberFormatException.
			throw new SAXException("Attribute " + name + " not found!"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return Long.parseLong(val);
	}
	
	public SortedLongMap<OSMWay> getWays()
	{
		return this.ways;
	}
	
	public SortedLongMap<OSMRelation> getRelations() {
		return relations;
	}

	public void toWC(ToFromWorldOSMNode converter) throws ProjectionException {
		OSMNode[]nodes = this.nodes.values(OSMNode.class);
		// The converter returns three values per node in array order; only x and z are kept, the
		// ones GeometryBuilder reads.
		double[] wcCoords = converter.toWC(nodes);
		for (int i = 0; i < nodes.length; i++) {
			nodes[i].wcX = wcCoords[3 * i];
			nodes[i].wcZ = wcCoords[3 * i + 2];
		}
	}
	
}
