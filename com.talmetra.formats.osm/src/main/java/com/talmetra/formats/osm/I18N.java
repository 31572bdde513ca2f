/*
 * Localized message keys: each constant's name is looked up in a resource bundle, and value() or
 * value(params) returns the translated text. If the key or bundle is missing, the name is passed
 * to I18Ncaf.flagText instead.
 */
package com.talmetra.formats.osm;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import org.corebounce.caf.I18Ncaf;

public enum I18N
{
	IMPORTING_OSM_, CREATING_EDGES_AND_SHAPES_, FINALIZING_IMPORT_,
	SELECTION_IS_EMPTY_CHECK_LAYERS_BELOW,
	SELECT_DESELECT_ALL,
	READING_lastFile,
	IMPORTING_num_WAYS,
	UNABLE_TO_IMPORT,
	OSM_IMPORT,
	MAP_OSM_TAGS,
	ALIGN_GRAPH_ATTR, ALIGN_SHAPES_ATTR,
	IMPORT_ADVANCED_BUILDINGS_INFORMATION;
	
	private static final ResourceBundle RESOURCE_BUNDLE = getBundle();

	static ResourceBundle getBundle() {
		try {
			return ResourceBundle.getBundle("I18N", Locale.getDefault(), new ResourceBundle.Control() {
				@Override
				public String toBundleName(String baseName, Locale locale) {
					String bundle = super.toBundleName(baseName, locale);
					// Prefixing the path makes the bundle load from /OSGI-INF/l10n/ rather than
					// the classpath root.
					return "/OSGI-INF/l10n/" + bundle;
				}
			});
		} catch (Throwable e) {
			// Any load failure leaves RESOURCE_BUNDLE null, so every lookup falls back to flagged
			// key text.
			e.printStackTrace();
			return null;
		}

	}

	public String value() {
		if (RESOURCE_BUNDLE != null && RESOURCE_BUNDLE.containsKey(toString())) {
			return RESOURCE_BUNDLE.getString(toString());
		} else {
			return I18Ncaf.flagText(toString());
		}
	}

	public String value(Object... params) {
		if (RESOURCE_BUNDLE != null && RESOURCE_BUNDLE.containsKey(toString())) {
			return MessageFormat.format(RESOURCE_BUNDLE.getString(toString()), params);
		} else {
			// The fallback drops params, so placeholders are never filled in.
			return I18Ncaf.flagText(toString());
		}
	}
  
}
