// Replacement in stubs/ of the coordinate library's world coordinate converter, backed by proj4j: only the members the OSM plug-in calls.
package com.talmetra.coords;

public interface IToFromWorld<T> {
	T fromWC(double[] wc) throws ProjectionException;

	double[] toWC(T geo) throws ProjectionException;
}
