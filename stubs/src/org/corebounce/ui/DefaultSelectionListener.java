// Replacement in stubs/ of the corebounce library's default selection listener: only the members the OSM plug-in calls.
package org.corebounce.ui;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

public class DefaultSelectionListener implements SelectionListener {
	@Override
	public void widgetSelected(SelectionEvent e) {
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
	}
}
