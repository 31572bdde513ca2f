// Stand-in in stubs/ of the host application's import parameters: plain behaviour that lets the OSM plug-in run.
package com.talmetra.cemodel;

import com.talmetra.coords.CoordSys;

import java.util.Map;

import org.corebounce.collections.Tuple2;
import org.corebounce.io.XFile;
import org.corebounce.lib3d2.C3DBoundingBox;

public interface IImportParams extends Map<String, Object> {
	XFile getFile();

	Tuple2<C3DBoundingBox, CoordSys> getBoundingBoxAndCoordSys();
}
