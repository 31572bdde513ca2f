// Stand-in in stubs/ of the host application's scene utilities: plain behaviour that lets the OSM plug-in run.
package com.talmetra.cemodel;

import java.util.Comparator;

public class CEModelUtilities {
	public static final Comparator<CELayer> CELAYER_CMP = Comparator.comparing(CELayer::getLabel);
}
