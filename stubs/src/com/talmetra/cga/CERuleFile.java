// Stand-in in stubs/ of the host application's rule file: plain behaviour that lets the OSM plug-in run.
package com.talmetra.cga;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IFile;

public class CERuleFile {
	final String text;

	private CERuleFile(String text) {
		this.text = text;
	}

	public static CERuleFile get(IFile file) {
		try (InputStream in = file.getContents()) {
			return new CERuleFile(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (Exception e) {
			return new CERuleFile("");
		}
	}
}
