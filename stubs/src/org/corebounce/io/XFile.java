// Replacement in stubs/ of the corebounce library's file: only the members the OSM plug-in calls.
package org.corebounce.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class XFile extends File {
	private static final long serialVersionUID = 1L;

	public XFile(String path) {
		super(path);
	}

	public InputStream getInputStream() throws IOException {
		return new FileInputStream(this);
	}
}
