/*
 * Classpath locations of the icons used for street types, subtypes, ways and areas.
 */
package com.talmetra.formats.osm;

public interface IImageKeys {
	public static final String STREET_TYPE = "/icons/layers.png"; //$NON-NLS-1$
	public static final String STREET_SUB_TYPE = "/icons/subtype.png"; //$NON-NLS-1$
	public static final String WAY = "/icons/way.png"; //$NON-NLS-1$
	public static final String AREA = "/icons/area.png"; //$NON-NLS-1$
}
