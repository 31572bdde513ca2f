// Replacement in stubs/ of the corebounce library's guarded runnable: only the members the OSM plug-in calls.
package org.corebounce.ui;

import org.corebounce.rcp.Log;

public abstract class GuardedRunnable implements Runnable {
	@Override
	public void run() {
		try {
			runGuarded();
		} catch (Throwable t) {
			Log.get(this).severe(t.toString(), t);
		}
	}

	protected abstract void runGuarded() throws Throwable;
}
