// Stand-in in stubs/ of the host application's CGA utilities: plain behaviour that lets the OSM plug-in run.
package com.talmetra.cga;

import com.esri.lang.cga.ast.ISimpleAnnotated;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CGAUtilities {
	private static final Pattern START_RULE = Pattern.compile("@StartRule\\s+(\\w+)");

	/** The one rule that the file marks with @StartRule, or null. */
	public static ISimpleAnnotated getUniqueStartRule(CERuleFile file) {
		Matcher m = START_RULE.matcher(file.text);
		if (!m.find()) {
			return null;
		}
		String name = m.group(1);
		return m.find() ? null : () -> name;
	}
}
