// Stand-in in stubs/ of the host application's function attribute wizard page: plain behaviour that lets the OSM plug-in run.
package com.talmetra.ceattribute.wizards;

public class FunctionWizardPage {
	public static String getFunctionCode(String file) {
		return "";
	}
}
