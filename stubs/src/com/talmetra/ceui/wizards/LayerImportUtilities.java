// Stand-in in stubs/ of the host application's import option buttons: plain behaviour that lets the OSM plug-in run.
package com.talmetra.ceui.wizards;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class LayerImportUtilities {
	public static Button createAlignGraphButton(Composite parent) {
		return create(parent, "Align Graph to Terrain", false);
	}

	public static Button createAlignShapeButton(Composite parent) {
		return create(parent, "Align Shapes to Terrain", false);
	}

	public static Button createHeightFixerButton(Composite parent) {
		return create(parent, "Run Generate Bridges Tool after Import", false);
	}

	public static Button createCurveFixerButton(Composite parent) {
		return create(parent, "Run Simplify Graph Tool after Import", false);
	}

	public static Button createGraphCleanupButton(Composite parent) {
		return create(parent, "Run Graph Cleanup Tool after Import", false);
	}

	public static Button createStreetShapeCreationButton(Composite parent) {
		return create(parent, "Create Street/Intersection Shapes from Graph", true);
	}

	public static Button createBlockShapeCreationButton(Composite parent) {
		return create(parent, "Create Block/Lot Shapes from Graph", true);
	}

	private static Button create(Composite parent, String text, boolean checked) {
		Button button = new Button(parent, SWT.CHECK);
		button.setText(text);
		button.setSelection(checked);
		button.setLayoutData(new GridData(SWT.FILL, SWT.DEFAULT, true, false, 3, 1));
		return button;
	}
}
