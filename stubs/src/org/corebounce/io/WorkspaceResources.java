// Replacement in stubs/ of the corebounce library's workspace resources: only the members the OSM plug-in calls.
package org.corebounce.io;

import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;

public class WorkspaceResources {
	public static IWorkspaceRoot getWorkspaceRoot() {
		return ResourcesPlugin.getWorkspace().getRoot();
	}
}
