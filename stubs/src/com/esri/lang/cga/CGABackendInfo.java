// Stand-in in stubs/ of the host application's CGA backend information: plain behaviour that lets the OSM plug-in run.
package com.esri.lang.cga;

public class CGABackendInfo {
	public enum SimpleType {
		STR
	}
}
