// Stand-in in stubs/ of the host application's UI plug-in activator: plain behaviour that lets the OSM plug-in run.
package com.talmetra.ceui;

import org.corebounce.rcp.Log;

public class Activator {
	private static final Activator DEFAULT = new Activator();

	public final Log log = Log.get(this);

	public static Activator getDefault() {
		return DEFAULT;
	}
}
