// Stand-in in stubs/ of the host application's object attributes: plain behaviour that lets the OSM plug-in run.
package com.talmetra.cemodel;

import com.esri.lang.cga.CGABackendInfo;
import com.talmetra.cga.CESingleDerivableSource;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class CEObjectAttributeMap {
	private final Map<Object, Map<String, Object>> values = new HashMap<>();

	public void put(ICELayerObject object, String name, Object value) {
		putNoUpdate(object, name, value);
	}

	public void putNoUpdate(ICELayerObject object, String name, Object value) {
		values.computeIfAbsent(object, k -> new TreeMap<>()).put(name, value);
	}

	public void putNoUpdate(CESingleDerivableSource source, String array, int pos, String value) {
		((Object[]) get(arrayKey(source.getUUID(), source.getSubObjId())).get(array))[pos] = value;
	}

	public void resizeArray(CGABackendInfo.SimpleType type, String uuid, int subObjId, String array, int rows, int columns) {
		values.computeIfAbsent(arrayKey(uuid, subObjId), k -> new TreeMap<>()).put(array, new String[rows * columns]);
	}

	public Map<String, Object> get(Object key) {
		return values.getOrDefault(key, Collections.emptyMap());
	}

	public static String arrayKey(String uuid, int subObjId) {
		return uuid + '#' + subObjId;
	}

	/** Attributes of the object and its arrays as text. */
	public String toString(Object object, Object arrayKey) {
		StringBuilder sb = new StringBuilder();
		get(object).forEach((k, v) -> sb.append(' ').append(k).append('=').append(v));
		get(arrayKey).forEach((k, v) -> sb.append(' ').append(k).append('=').append(Arrays.toString((Object[]) v)));
		return sb.toString();
	}
}
