// Stand-in in stubs/ of the host application's import parameters base: plain behaviour that lets the OSM plug-in run.
package com.talmetra.ceui.wizards;

import com.talmetra.cemodel.IImportParams;
import com.talmetra.coords.CoordSys;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import org.corebounce.caf.Flags;
import org.corebounce.collections.Tuple2;
import org.corebounce.io.XFile;
import org.corebounce.lib3d2.C3DBoundingBox;

public abstract class LongLatImportParams extends HashMap<String, Object> implements IImportParams {
	private static final long serialVersionUID = 1L;

	private final transient Map<String, FieldInfo> fieldInfos = Map.of("File", new FieldInfo());
	private transient Tuple2<C3DBoundingBox, CoordSys> bboxAndCS;

	protected LongLatImportParams(Flags.Flag flag, Class<?>[] types) {
	}

	public FieldInfo getFieldInfo(String name) {
		return fieldInfos.get(name);
	}

	@Override
	public XFile getFile() {
		Object file = get("File");
		return file == null || file instanceof XFile ? (XFile) file : new XFile(file.toString());
	}

	@Override
	public Tuple2<C3DBoundingBox, CoordSys> getBoundingBoxAndCoordSys() {
		if (bboxAndCS == null) {
			bboxAndCS = compBoundingBoxAndCoordSys();
		}
		return bboxAndCS;
	}

	public void invalidateBoundingBoxAndCoordSys() {
		bboxAndCS = null;
	}

	protected abstract Tuple2<C3DBoundingBox, CoordSys> compBoundingBoxAndCoordSys();

	public static class FieldInfo {
		private final Map<Flags.Flag, Object> values = new EnumMap<>(Flags.Flag.class);

		public void set(Flags.Flag flag, Object value) {
			values.put(flag, value);
		}

		public Object get(Flags.Flag flag) {
			return values.get(flag);
		}
	}
}
