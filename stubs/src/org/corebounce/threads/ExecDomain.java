// Replacement in stubs/ of the corebounce library's execution domain: only the members the OSM plug-in calls.
package org.corebounce.threads;

import org.eclipse.swt.widgets.Display;

public enum ExecDomain {
	SWT;

	public void schedule(Runnable r, Exec mode) {
		Display d = Display.getDefault();
		if (mode == Exec.ASYNC) {
			d.asyncExec(r);
		} else if (d.getThread() == Thread.currentThread()) {
			r.run();
		} else {
			d.syncExec(r);
		}
	}
}
