// Replacement in stubs/ of the corebounce library's log: only the members the OSM plug-in calls.
package org.corebounce.rcp;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/** Writes to the Eclipse log of the owner's bundle, or to System.err outside OSGi. */
public class Log {
	private final Bundle bundle;

	private Log(Bundle bundle) {
		this.bundle = bundle;
	}

	public static Log get(Object owner) {
		return new Log(FrameworkUtil.getBundle(owner instanceof Class<?> c ? c : owner.getClass()));
	}

	public void warning(String msg) {
		log(IStatus.WARNING, msg, null);
	}

	public void warning(Throwable t) {
		log(IStatus.WARNING, String.valueOf(t), t);
	}

	public void severe(String msg) {
		log(IStatus.ERROR, msg, null);
	}

	public void severe(String msg, Throwable t) {
		log(IStatus.ERROR, msg, t);
	}

	public void severeNoDialog(Throwable t) {
		log(IStatus.ERROR, String.valueOf(t), t);
	}

	private void log(int severity, String msg, Throwable t) {
		if (bundle == null) {
			System.err.println((severity == IStatus.ERROR ? "SEVERE: " : "WARNING: ") + msg);
			if (t != null) {
				t.printStackTrace();
			}
		} else {
			Platform.getLog(bundle).log(new Status(severity, bundle.getSymbolicName(), msg, t));
		}
	}
}
