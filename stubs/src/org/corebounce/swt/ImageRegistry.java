// Replacement in stubs/ of the corebounce library's image registry: only the members the OSM plug-in calls.
package org.corebounce.swt;

import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.osgi.framework.Bundle;

public class ImageRegistry {
	private static final Map<String, ImageDescriptor> CACHE = new ConcurrentHashMap<>();

	public static ImageDescriptor getPluginImageDescriptor(String pluginId, String path) {
		return CACHE.computeIfAbsent(pluginId + ":" + path, k -> {
			Bundle b = Platform.getBundle(pluginId);
			URL url = b == null ? null : b.getEntry(path);
			return url == null ? ImageDescriptor.getMissingImageDescriptor() : ImageDescriptor.createFromURL(url);
		});
	}
}
