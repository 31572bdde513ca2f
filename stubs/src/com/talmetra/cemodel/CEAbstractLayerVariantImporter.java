// Stand-in in stubs/ of the host application's importer base class: plain behaviour that lets the OSM plug-in run.
package com.talmetra.cemodel;

import com.talmetra.coords.CoordSys;

import java.util.List;

import org.corebounce.lib3d2.C3DBoundingBox;
import org.corebounce.lib3d2.trans.C3DOrigin;
import org.corebounce.math.Vector3D;
import org.corebounce.rcp.Log;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.resource.ImageDescriptor;

public abstract class CEAbstractLayerVariantImporter {
	protected static final String WOBBLE_MSG_SCENE_TOO_LARGE = "Import failed: the data is too large for one scene.";
	protected static final String WOBBLE_MSG_GEOREF = "Import failed: the data lies too far from the scene's content. Check its georeference.";

	private final String typeLabel;

	protected CEAbstractLayerVariantImporter(String typeLabel) {
		this.typeLabel = typeLabel;
	}

	public abstract String[] getExtensions();

	protected abstract List<? extends CELayer> internalImportLayers(CEModel model, IImportParams params, IProgressMonitor monitor) throws Exception;

	public List<? extends CELayer> importLayers(CEModel model, IImportParams params, IProgressMonitor monitor) throws Exception {
		return internalImportLayers(model, params, monitor);
	}

	public String getTypeLabel() {
		return typeLabel;
	}

	public ImageDescriptor getImage() {
		return null;
	}

	protected void warnForImportFailure(String message) {
		Log.get(this).warning(message);
	}

	/** The bounding box of the scene's content and of the new content, moved by the offset. */
	protected C3DBoundingBox computeNewModelBBox(CEModel model, Vector3D offset, C3DBoundingBox bbox) {
		C3DBoundingBox result = new C3DBoundingBox();
		for (C3DBoundingBox b : new C3DBoundingBox[] { model.bounds, bbox }) {
			if (!b.isEmpty()) {
				double[] min = b.getMin();
				double[] max = b.getMax();
				result.add(min[0] + offset.x, min[1] + offset.y, min[2] + offset.z, max[0] + offset.x, max[1] + offset.y, max[2] + offset.z);
			}
		}
		return result;
	}

	/** Moves the scene origin to the centre of the new content when the scene is empty. */
	protected void adjustOrigin(CEModel model, C3DBoundingBox bbox) {
		if (bbox == null || bbox.isEmpty()) {
			return;
		}
		if (model.getLayers().isEmpty()) {
			double[] min = bbox.getMin();
			double[] max = bbox.getMax();
			model.origin = new C3DOrigin((min[0] + max[0]) / 2, 0, (min[2] + max[2]) / 2);
		}
		model.bounds = bbox;
	}

	protected void setCS(CEModel model, CoordSys cs) {
		if (cs != null) {
			model.sceneCS = cs;
		}
	}
}
