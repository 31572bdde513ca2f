// Stand-in in stubs/ of the host application's function attribute layer: plain behaviour that lets the OSM plug-in run.
package com.talmetra.ceattribute;

public class CEFunctionAttributeLayer {
}
