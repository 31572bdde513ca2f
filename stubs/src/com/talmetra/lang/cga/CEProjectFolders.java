// Stand-in in stubs/ of the host application's project folder resolution: plain behaviour that lets the OSM plug-in run.
package com.talmetra.lang.cga;

import com.talmetra.cityengine.version.CEFolder;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;

public class CEProjectFolders {
	/** The file under the project's folder, or null if it doesn't exist. */
	public static IFile resolveFile(CEFolder folder, IProject project, String file, boolean create) {
		IFile f = project.getFolder(folder.folderName).getFile(file);
		return f.exists() ? f : null;
	}
}
