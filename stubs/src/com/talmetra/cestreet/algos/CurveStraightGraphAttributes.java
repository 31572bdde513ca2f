// Stand-in in stubs/ of the host application's settings of the CurveStraightGraph tool: plain behaviour that lets the OSM plug-in run.
package com.talmetra.cestreet.algos;

public class CurveStraightGraphAttributes {
}
