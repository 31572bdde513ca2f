// Stand-in in stubs/ of the host application's scene provider: plain behaviour that lets the OSM plug-in run.
package com.talmetra.cemodel;

public class CEModelProvider {
	private static final CEModelProvider DEFAULT = new CEModelProvider();

	private CEModel current = new CEModel();

	public static CEModelProvider getDefault() {
		return DEFAULT;
	}

	public CEModel getCurrentModel() {
		return current;
	}

	public void setCurrentModel(CEModel model) {
		current = model;
	}
}
