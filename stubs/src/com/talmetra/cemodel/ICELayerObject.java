// Stand-in in stubs/ of the host application's object of a scene layer: plain behaviour that lets the OSM plug-in run.
package com.talmetra.cemodel;

public interface ICELayerObject {
	CEModel getModel();
}
