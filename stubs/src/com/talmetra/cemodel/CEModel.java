// Stand-in in stubs/ of the host application's scene: plain behaviour that lets the OSM plug-in run.
package com.talmetra.cemodel;

import com.talmetra.coords.CoordSys;

import java.util.ArrayList;
import java.util.List;

import org.corebounce.lib3d2.C3DBoundingBox;
import org.corebounce.lib3d2.trans.C3DOrigin;

public class CEModel {
	private final List<CELayer> layers = new ArrayList<>();
	private final CEObjectAttributeMap attributeMap = new CEObjectAttributeMap();
	private final List<String> notes = new ArrayList<>();
	private final Variants variants = new Variants();
	private String defaultNodeType = "Standard";
	C3DOrigin origin = new C3DOrigin(0, 0, 0);
	C3DBoundingBox bounds = new C3DBoundingBox();
	CoordSys sceneCS;

	public static class UserDoesntWantACoordinateSystemException extends Exception {
		private static final long serialVersionUID = 1L;
	}

	public static class Variants {
		public String getActiveVariant() {
			return "Default";
		}
	}

	public List<CELayer> getLayers() {
		return layers;
	}

	public void addLayer(CELayer layer) {
		layer.model = this;
		layers.add(layer);
	}

	public CEObjectAttributeMap getAttributeMap() {
		return attributeMap;
	}

	public C3DOrigin getOrigin() {
		return origin;
	}

	public CoordSys getSceneCS() {
		return sceneCS;
	}

	/** Returns the scene's coordinate system, taking the proposal when the scene has none. */
	public CoordSys getSceneCS(CoordSys proposal) {
		if (sceneCS == null) {
			sceneCS = proposal;
		}
		return sceneCS;
	}

	public String setDefaultNodeType(String type) {
		String old = defaultNodeType;
		defaultNodeType = type;
		return old;
	}

	public Variants getVariants() {
		return variants;
	}

	public void patchAttributes() {
	}

	/** Leaves a line in the scene print, e.g. that a tool ran. */
	public void note(String line) {
		notes.add(line);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("Scene in ").append(sceneCS == null ? "no coordinate system" : sceneCS.getName());
		sb.append(String.format(", origin (%.1f, %.1f)%n", -origin.wc2renderX(0), -origin.wc2renderZ(0)));
		notes.forEach(n -> sb.append(n).append('\n'));
		layers.forEach(sb::append);
		return sb.toString();
	}
}
