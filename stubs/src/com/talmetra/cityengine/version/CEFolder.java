// Stand-in in stubs/ of the host application's project folders: plain behaviour that lets the OSM plug-in run.
package com.talmetra.cityengine.version;

public enum CEFolder {
	RULES("rules");

	public final String folderName;

	CEFolder(String folderName) {
		this.folderName = folderName;
	}
}
