// Replacement in stubs/ of the corebounce library's managed widget holder: only the members the OSM plug-in calls.
package org.corebounce.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ICheckable;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Widget;

public class Managed<T> {
	private T value;
	private final List<SelectionListener> selListeners = new ArrayList<>();
	private final List<ISelectionChangedListener> changedListeners = new ArrayList<>();

	public void set(T value) {
		this.value = value;
		selListeners.forEach(this::attach);
		changedListeners.forEach(this::attach);
	}

	public T get() {
		return value;
	}

	public boolean isDisposed() {
		if (value instanceof Widget w) {
			return w.isDisposed();
		}
		if (value instanceof Viewer v) {
			return v.getControl() == null || v.getControl().isDisposed();
		}
		return value == null;
	}

	public void addSelectionListener(SelectionListener l) {
		selListeners.add(l);
		attach(l);
	}

	public void addSelectionChangedListener(ISelectionChangedListener l) {
		changedListeners.add(l);
		attach(l);
	}

	private void attach(SelectionListener l) {
		if (value instanceof Widget w) {
			w.addListener(SWT.Selection, e -> l.widgetSelected(new SelectionEvent(e)));
			w.addListener(SWT.DefaultSelection, e -> l.widgetDefaultSelected(new SelectionEvent(e)));
		}
	}

	private void attach(ISelectionChangedListener l) {
		if (value instanceof Viewer v) {
			v.addSelectionChangedListener(l);
			if (v instanceof ICheckable c) {
				c.addCheckStateListener(e -> l.selectionChanged(new SelectionChangedEvent(v, v.getSelection())));
			}
		}
	}
}
