// Replacement in stubs/ of the corebounce library's text utilities: only the members the OSM plug-in calls.
package org.corebounce.util;

public class TextUtilities {
	/** Replaces each character not in allowed; prefixes the replacement if the result would start with a digit. */
	public static String filterFirstNotNumber(String s, String allowed, String replacement) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (allowed.indexOf(c) >= 0) {
				b.append(c);
			} else {
				b.append(replacement);
			}
		}
		if (b.length() > 0 && Character.isDigit(b.charAt(0))) {
			b.insert(0, replacement);
		}
		return b.toString();
	}

	public static String stripFileExtension(String name) {
		int i = name.lastIndexOf('.');
		return i > 0 ? name.substring(0, i) : name;
	}
}
