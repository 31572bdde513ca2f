/*
 * Holds the id and tag map shared by OSM nodes, ways and relations, and turns tags into attributes
 * on model objects. Equality and hashing use the id and the concrete class, except that an object
 * with id 0 equals only itself. parseDoubleValue reads numbers with feet/inch marks or a unit
 * suffix and converts them to meters, km/h or tonnes. addObjectAttributes uses it to store numeric
 * tags as doubles and all other tags as strings.
 */
package com.talmetra.formats.osm;

import com.talmetra.cemodel.CEObjectAttributeMap;
import com.talmetra.cemodel.ICELayerObject;

import java.util.HashMap;
import java.util.Map;

import org.corebounce.collections.LongSet;
import org.corebounce.util.TextUtilities;

public abstract class OSMBase implements Comparable<OSMBase> {
	private static final String INCH = "\""; //$NON-NLS-1$
	private static final String FOOT = "'"; //$NON-NLS-1$
	/**
	 * Checked in this order and matched by suffix: "km" comes before "m" and "nmi" before "mi", so
	 * "5km" gives 5000 rather than failing to parse.
	 */
	private static final String[] UNITS = new String[] {"km", "m", "nmi", "mi", "km/h", "mph", "knots", "t", "kg"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$
	/**
	 * Parallel to UNITS: lengths go to meters, mph and knots to km/h, and kg to tonnes.
	 */
	private static final double[] CONVERSION_FACTORS = new double[] {1000, 1.0, 1852.0, 1609.344, 1.0, 1.609344, 1.852, 1.0, 0.001}; 
	public static final String OSM_ID_ATTRIBUTE = "osm_id"; //$NON-NLS-1$
	public static final String OSM_BUILDING_ID_ATTRIBUTE = "osm_building_id"; //$NON-NLS-1$
	public static final String OSM_MULTIPOLYGON_ID_ATTRIBUTE = "osm_multipolygon_id"; //$NON-NLS-1$
	
	/**
	 * Becomes null once remove empties it, so readers go through get and writers through put.
	 */
	protected HashMap<String, String> key2value = new HashMap<>();
	protected final long id;

	protected OSMBase(long id) {
		this.id = id;
	}	
	
	public final void put(String key, String val) {
		// A null value removes the tag, so a map never stores null values.
		if(val == null){
			remove(key);
		} else {
			if(key2value == null){
				key2value = new HashMap<>();
			}
			key2value.put(key, val);
		}
	}
	
	public final void remove(String key) {
		if(key2value != null){
			key2value.remove(key);
			if(key2value.isEmpty()){
				key2value = null;
			}
		}
	}
	
	
	public String getName() {
		return get("name"); //$NON-NLS-1$
	}
	
	public final String get(String key)
	{
		return key2value == null ? null : key2value.get(key);
	}
	
	public boolean checkTag(String key) {
		String value = get(key);
		// True for any present value other than "no" in any letter case.
		if(value == null || "no".equalsIgnoreCase(value)){ //$NON-NLS-1$
			return false;
		}
		return true;
	}
	
	public void addAttributes(ICELayerObject object) {
		addObjectAttributes(object, key2value);
		// add osm id as attributes
		object.getModel().getAttributeMap().putNoUpdate(object, OSM_ID_ATTRIBUTE, id); 
	}
	
	
	@Override
	public boolean equals(Object obj) {
		// With no id, only identity counts as equality, which agrees with the hash of 0.
		if(id == 0){
			// not initialized
			return obj == this;
		}
		if(obj instanceof OSMBase){
			return ((OSMBase)obj).id == id && obj.getClass() == getClass();
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		return (int) id;
	}
	
	public abstract void collectChildNodeIds(LongSet nodeIds);
	
	private static double[] getFeetAndInch(String val){
		double[] result = new double[2];
		// Splits on either mark: "5'" gives ["5"], "6\"" gives ["6"], and "5'6\"" gives ["5",
		// "6"].
		String[] tokens = val.split(FOOT + '|' + INCH);
		// A single number counts as inches or feet depending on which mark ends the value.
		if(tokens.length == 1){
			double feet = Double.NaN;
			try {
				feet = Double.parseDouble(tokens[0]);
			} catch (NumberFormatException e) {
				// unknown string
				return null;
			}
			if(val.trim().endsWith(INCH)){
				result[0] = 0;
				result[1] = feet;
			} else if(val.trim().endsWith(FOOT)){
				result[0] = feet;
				result[1] = 0;
			}
		} else if(tokens.length == 2){
			double feet = Double.NaN;
			try {
				feet = Double.parseDouble(tokens[0]);
			} catch (NumberFormatException e) {
				// unknown string
				return null;
			}
			result[0] = feet;
			double inch = Double.NaN;
			try {
				inch = Double.parseDouble(tokens[1]);
			} catch (NumberFormatException e) {
				// unknown string
				return null;
			}
			result[1] = inch;
		} else {
			return null;
		}
		return result;
	}
	
	public static double parseDoubleValue(String val) {
		if(val.endsWith(INCH) || val.endsWith(FOOT)){
			double[] feetAndInch = getFeetAndInch(val);
			if(feetAndInch == null){ 
				return Double.NaN;
			}
			double feet = feetAndInch[0];
			double inch = feetAndInch[1];
			
			// Example: 5'6" gives (5 × 12 + 6) × 0.0254 = 1.6764 meters.
			double meters = (feet * 12.0 + inch) * 0.0254;
			return meters;
		} else {
			// try units
			for(int i=0; i<UNITS.length; i++){
				String unit = UNITS[i];
				if(val.endsWith(unit)){
					// Example: "2.5 km" splits to "2.5 ", which parses to 2.5 and gives 2500. A
					// value made only of the unit splits to no tokens and returns NaN.
					String[] tokens = val.split(unit);
					if(tokens.length == 0){
						return Double.NaN;
					}

					double len = Double.NaN;
					try {
						len = Double.parseDouble(tokens[0]);
					} catch (NumberFormatException e) {
						// unknown string
						return Double.NaN;
					}
					double factor = CONVERSION_FACTORS[i];
					return len * factor;
				}
			}
			// A plain number without a unit is returned as is; any other text returns NaN.
			try {
				return Double.parseDouble(val);
			} catch (NumberFormatException e) {
				return Double.NaN;
			}
		}
	}

	public static void addObjectAttributes(ICELayerObject object, Map<String, String> attr) {
		CEObjectAttributeMap attributeMap = object.getModel().getAttributeMap();
		for(Map.Entry<String, String> e : attr.entrySet()) {
			String attrVal = e.getValue();
			double valD = parseDoubleValue(attrVal);
			String attrName = e.getKey();
			// Names are passed through TextUtilities.filterFirstNotNumber, with letters, digits
			// and underscore as the allowed characters.
			attrName = TextUtilities.filterFirstNotNumber(attrName, "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789_", "__"); //$NON-NLS-1$ //$NON-NLS-2$
			if(!Double.isNaN(valD)){
				attributeMap.putNoUpdate(object, attrName, valD);
			} else {
				attributeMap.putNoUpdate(object, attrName, e.getValue());
			}
		}
	}
 
}
