// Stand-in in stubs/ of the host application's derivable (an object that a rule can generate from): plain behaviour that lets the OSM plug-in run.
package com.esri.prt.clients.ce;

public interface IDerivable {
	void setRule(String ruleFile, String startRule);
}
