// Stand-in in stubs/ of the host application's annotated CGA element: plain behaviour that lets the OSM plug-in run.
package com.esri.lang.cga.ast;

public interface ISimpleAnnotated {
	String getName();
}
