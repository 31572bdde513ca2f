/*
 * Loads an OSM file picked in the import wizard and lets the user choose which of its relations
 * and ways to import. When the file changes, dialogChanged reads it in a wizard operation, groups
 * every selectable into an OSMRoot → OSMLayer (tag key) → OSMSubLayer (tag value) tree and shows
 * it in a checked tree viewer. It then pre-checks the default street and building layers. Check
 * and selection changes update the count message, and putAttr copies the reader, options and
 * checked elements into params. The nested classes implement IWorkbenchAdapter so the workbench
 * content and label providers can draw the tree.
 */
package com.talmetra.formats.osm;

import com.talmetra.ceui.wizards.CELayerImportWizardPage;
import com.talmetra.ceui.wizards.LayerImportUtilities;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

import org.corebounce.collections.IdentityHashSet;
import org.corebounce.io.XFile;
import org.corebounce.script.ScriptControl;
import org.corebounce.swt.ImageRegistry;
import org.corebounce.threads.Exec;
import org.corebounce.threads.ExecDomain;
import org.corebounce.ui.DefaultSelectionListener;
import org.corebounce.ui.GuardedRunnable;
import org.corebounce.ui.Managed;
import org.corebounce.util.ClassUtilities;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.dialogs.ContainerCheckedTreeViewer;
import org.eclipse.ui.model.IWorkbenchAdapter;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;
import org.xml.sax.SAXException;

public class OSMImportWizardPage extends CELayerImportWizardPage<OSMImportParameters> {

	/**
	 * waysSelectionChanged compares the current error with this message, so it only ever clears
	 * its own message.
	 */
	private static final String	EMPTY_SEL_MSG		= I18N.SELECTION_IS_EMPTY_CHECK_LAYERS_BELOW.value();
	/**
	 * Highway tag values that are pre-checked after a file loads, unless OSM_SELECT_STREETS is
	 * false.
	 */
	private static final String[]	DEFAULT_STREET_TYPES= {
			"motorway", "motorway_link",
			"trunk", "trunk_link",
			"primary", "primary_link",
			"secondary", "secondary_link",
			"tertiary", "tertiary_link",
			"unclassified",
			"residential",
			"living_street"
	};

	final Managed<ContainerCheckedTreeViewer>	waysUI = new Managed<ContainerCheckedTreeViewer>();
	final Managed<Button>						checkAllUI = new Managed<Button>();
	final Managed<Button>						mapTagsUI = new Managed<Button>();
	final Managed<Button>						alignGraphUI = new Managed<Button>();
	final Managed<Button>						alignShapesUI = new Managed<Button>();
	final Managed<Button>						heightUI = new Managed<Button>();
	final Managed<Button>						curvesUI = new Managed<Button>();
	final Managed<Button>						cleanupUI = new Managed<Button>();
	final Managed<Button>						streetShapeCreationUI = new Managed<Button>();
	final Managed<Button>						blockShapeCreationUI = new Managed<Button>();

	/**
	 * The last file read; dialogChanged reloads only when getFile() differs from it.
	 */
	XFile				lastFile;
	/**
	 * Replaced on every load and handed to the importer by putAttr.
	 */
	OSMDataReader		dataReader;

	/**
	 * Constructor for OSMImportWizardPage.
	 * @param pageName
	 */
	public OSMImportWizardPage(String pageName, String title, ImageDescriptor titleImage, OSMImportParameters params) {
		super(pageName, title, titleImage, params);
	}

	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	@Override
	public void createControlInternal(Composite container) {
		
		// Inspector UI
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1);
		gd.minimumHeight = SWT.DEFAULT;
		inspectorUI.get().setLayoutData(gd);

		// Ways Table
		waysUI.set(new ContainerCheckedTreeViewer(container));
		waysUI.get().setContentProvider(new WorkbenchContentProvider());
		waysUI.get().setLabelProvider(new WorkbenchLabelProvider());
		waysUI.get().getTree().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
		// Selection changes in the tree recount the checked items and refresh the page message.
		waysUI.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				waysSelectionChanged();
			}
		});
		checkAllUI.set(new Button(container, SWT.CHECK));
		checkAllUI.get().setText(I18N.SELECT_DESELECT_ALL.value());
		checkAllUI.get().setLayoutData(new GridData(SWT.FILL, SWT.DEFAULT, true, false, 3, 1));
		checkAllUI.addSelectionListener(new DefaultSelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// Checking a container in a ContainerCheckedTreeViewer also checks its children,
				// so checking each layer checks the whole tree.
				checkAll(((Button) e.widget).getSelection());
			}
		});

		// mapTags option
		mapTagsUI.set(new Button(container, SWT.CHECK));
		mapTagsUI.get().setSelection(true);
		mapTagsUI.get().setText(I18N.MAP_OSM_TAGS.value());
		mapTagsUI.get().setLayoutData(new GridData(SWT.FILL, SWT.DEFAULT, true, false, 3, 1));
		mapTagsUI.addSelectionListener(new DefaultSelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// updateButtons makes the wizard ask isPageComplete again and refresh Next/Finish.
				getContainer().updateButtons();
			}
		});

		// Align to terrain button.
		alignGraphUI.set(LayerImportUtilities.createAlignGraphButton(container));
		alignGraphUI.get().setSelection(true);
		alignShapesUI.set(LayerImportUtilities.createAlignShapeButton(container));
		alignShapesUI.get().setSelection(true);

		// Height fixer Button.
		heightUI.set(LayerImportUtilities.createHeightFixerButton(container));
		heightUI.get().setSelection(false);

		// Curve fixer Button.
		curvesUI.set(LayerImportUtilities.createCurveFixerButton(container));
		curvesUI.get().setSelection(false);

		// Cleanup button
		cleanupUI.set(LayerImportUtilities.createGraphCleanupButton(container));
		cleanupUI.get().setSelection(false);

		// All five post-import options share one listener that only refreshes the wizard buttons.
		for (Managed<Button> sel : Arrays.asList(heightUI, curvesUI, cleanupUI, alignGraphUI, alignShapesUI)) {
			sel.addSelectionListener(new DefaultSelectionListener() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					getContainer().updateButtons();
				}
			});
		}

		// Shape creation buttons
		streetShapeCreationUI.set(LayerImportUtilities.createStreetShapeCreationButton(container));
		blockShapeCreationUI.set(LayerImportUtilities.createBlockShapeCreationButton(container));
	}

	/**
	 * Does nothing before a file has been loaded (no input). Otherwise it sets every top-level
	 * layer and then recounts.
	 */
	void checkAll(boolean checked) {
		OSMRoot root = (OSMRoot) waysUI.get().getInput();
		if (root == null) {
			return;
		}
		for (OSMLayer layer : root.layers.values()) {
			waysUI.get().setChecked(layer, checked);
		}
		waysSelectionChanged();
	}

	/**
	 * With subLayerKey null it checks the whole tag-key layer, otherwise only that value's sub
	 * layer. A key or value the file lacks leaves the tree unchanged. For example,
	 * checkLayer("highway", "primary") checks nothing if no way carries highway=primary.
	 */
	void checkLayer(String layerKey, String subLayerKey) {
		OSMRoot root = (OSMRoot) waysUI.get().getInput();
		if (root == null) {
			return;
		}
		OSMLayer layer = root.layers.get(layerKey);
		Object o = layer;
		if (layer != null && subLayerKey != null) {
			o = layer.subLayers.get(subLayerKey);
		}
		if (o != null) {
			waysUI.get().setChecked(o, true);
		}
	}

	/**
	 * @see CELayerImportWizardPage#dialogChanged()
	 */
	@Override
	protected void dialogChanged() {
		super.dialogChanged();
		// The page may already be torn down when the dialog changes late.
		if(waysUI.isDisposed()) {
			return;
		}


		// lastFile is set before reading, so a file that fails to load is not read again until a
		// different file is chosen.
		if(getFile().isFile() && !getFile().equals(lastFile))
		{
			lastFile = getFile();
			// Runs inside the wizard container. It reads and builds the tree, then applies default
			// checks in a second SWT block that runs even if reading failed.
			IRunnableWithProgress op = new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					try {
						monitor.beginTask(I18N.READING_lastFile.value(lastFile), IProgressMonitor.UNKNOWN);
						try (InputStream in = lastFile.getInputStream()) {
							// Clears the stored selection first so a selection from the previous
							// file cannot survive a failed read.
							params.put(OSMImporter.OSM_IMPORT_SELECTION, ClassUtilities.EMPTY_ObjectA);
							dataReader = new OSMDataReader();
							// The reader gets its own NullProgressMonitor, so the outer monitor
							// only shows the task name with an unknown amount of work.
							dataReader.readOSMFile(in, new NullProgressMonitor());
							final OSMRoot root = new OSMRoot();
							// Relations go in before ways. Each one lands under every tag key it
							// carries.
							root.addAll(dataReader.relations.values());
							root.addAll(dataReader.ways.values());

							// Viewer calls must run on the SWT thread. SYNC waits, so the default
							// checks below already see the new input.
							ExecDomain.SWT.schedule(new GuardedRunnable() {
								@Override
								public void runGuarded() {
									waysUI.get().setInput(root);
								}
							}, Exec.SYNC);
						} catch (SAXException e) {
							// Wrapping lets the single outer catch report parse and I/O failures
							// alike.
							throw new IOException(e);
						}
					} catch (Exception e) {
						reportInputValidationError(new FatalValidationIssue(I18N.UNABLE_TO_IMPORT.value(), e));
					} finally {
						monitor.done();
					}
					ExecDomain.SWT.schedule(new GuardedRunnable() {
						@Override
						protected void runGuarded() throws Throwable {
							// A missing flag counts as true, so streets and buildings are checked
							// by default.
							Boolean checkStreets = (Boolean) params.get(OSMImporter.OSM_SELECT_STREETS);
							Boolean checkPolygons = (Boolean) params.get(OSMImporter.OSM_SELECT_POLYGONS);
							if(checkStreets == null || checkStreets.booleanValue()) {
								for (String s : DEFAULT_STREET_TYPES) {
									checkLayer("highway", s);
								}
							}
							if(checkPolygons == null || checkPolygons.booleanValue()) {
								// Buildings are picked both as the whole "building" key layer and
								// as the "building" value under the "type" key.
								checkLayer("building", null);
								checkLayer("type", "building");
							}
							// Only some layers are checked now, so the select-all box must not
							// appear set.
							checkAllUI.get().setSelection(false);
							waysSelectionChanged();
						}
					}, Exec.SYNC);
				}  
			}; 
			try {
				// fork is true so reading runs off the UI thread; cancelable is false.
				getContainer().run(true, false, op);
			} catch (Throwable e) {
				reportInputValidationError(new FatalValidationIssue(I18N.UNABLE_TO_IMPORT.value(), e));
			}
			//if a page (step 2) is already shown in the wizard, then this call additionally 
			//updates the "Finish" and "Next" buttons status.
			if (getContainer().getCurrentPage() != null) {
				getContainer().updateButtons();
			}
		}
	}

	void waysSelectionChanged()
	{
		// The bounding box and coordinate system depend on what is selected.
		params.invalidateBoundingBoxAndCoordSys();

		// Buttons are only refreshed when the wizard has a current page and the page is not being
		// driven by a script.
		if(!ScriptControl.isSWTScriptExecution() && getWizard().getContainer().getCurrentPage() != null)
			getContainer().updateButtons();

		int selected = getNumSelected();
		if (selected == 0) {
			// The empty-selection message is only shown when no other error is showing, so it
			// never hides one.
			if (getErrorMessage() == null) {
				setErrorMessageAsync(EMPTY_SEL_MSG);
			}
		} else {
			if (EMPTY_SEL_MSG.equals(getErrorMessage())) {
				setErrorMessageAsync(null);
			}
			setMessageAsync(I18N.IMPORTING_num_WAYS.value(selected));
		}
	}

	/**
	 * Counts distinct OSMSelectable objects among the checked elements; layers and sub layers are
	 * skipped. A way tagged highway=primary and name=Main appears under two layers, yet counts
	 * once thanks to the identity set.
	 */
	private int getNumSelected() {
		IdentityHashSet<OSMSelectable> items = new IdentityHashSet<OSMSelectable>();
		for (Object o : waysUI.get().getCheckedElements()) {
			if(o instanceof OSMSelectable) {
				items.add((OSMSelectable) o);
			}
		}
		return items.size();
	}

	/**
	 * @see IWizardPage#isPageComplete()
	 */
	public boolean isPageComplete() {
		
		// Any checked element counts here, a layer or sub layer included.
		if (waysUI.get().getCheckedElements().length > 0) {
			return true;
		}

		return false;
		}

	/**
	 * @see CELayerImportWizardPage#putAttr()
	 */
	protected boolean putAttr() {
		// In scripted runs the bridge, simplify, cleanup and terrain-align options are forced to
		// FALSE whatever the buttons show.
		params.put(OSMImporter.OSM_DATA_READER, dataReader);
		params.put(OSMImporter.OSM_MAP_TAGS, mapTagsUI.get().getSelection());
		params.put("Run Generate Bridges Tool after Import", ScriptControl.isSWTScriptExecution()?Boolean.FALSE:heightUI.get().getSelection());
		params.put("Run Simplify Graph Tool after Import", ScriptControl.isSWTScriptExecution()?Boolean.FALSE:curvesUI.get().getSelection());
		params.put("Run Graph Cleanup Tool after Import", ScriptControl.isSWTScriptExecution()?Boolean.FALSE:cleanupUI.get().getSelection());
		params.put("Create Street/Intersection Shapes from Graph", streetShapeCreationUI.get().getSelection());
		params.put("Create Block/Lot Shapes from Graph", blockShapeCreationUI.get().getSelection());
		params.put("Align Graph to terrain", ScriptControl.isSWTScriptExecution()?Boolean.FALSE:alignGraphUI.get().getSelection());
		params.put("Align Shapes to terrain", ScriptControl.isSWTScriptExecution()?Boolean.FALSE:alignShapesUI.get().getSelection());

		// The stored array mixes layers, sub layers and selectables as the viewer returns them.
		params.put(OSMImporter.OSM_IMPORT_SELECTION, waysUI.get().getCheckedElements());
		return true;
	}

	/**
	 * Selectables of an OSM file sharing one value of a tag.
	 *
	 */
	public static class OSMSubLayer implements IWorkbenchAdapter, Comparable<OSMSubLayer> {
		/**
		 * The tag value this sub layer groups.
		 */
		String						name;
		ArrayList<OSMSelectable>	ways = new ArrayList<OSMSelectable>();
		OSMLayer					layer;

		public OSMSubLayer(OSMLayer layer, String name) {
			this.layer = layer;
			this.name = name;
		}

		public void add(OSMSelectable sel) {
			// Each add overwrites the back link, so a selectable filed under several tags keeps
			// the last sub layer added.
			sel.subLayer = this;
			ways.add(sel);
		}

		public Object[] getChildren(Object o) {
			// Sorts a fresh copy by name, ignoring case, on every call; the ways list keeps
			// insertion order.
			OSMSelectable[] arr = ways.toArray(new OSMSelectable[0]);
			Arrays.sort(arr, new Comparator<OSMSelectable>() {
				public int compare(OSMSelectable l, OSMSelectable r) {
					return l.getName().compareToIgnoreCase(r.getName());
				}
			});
			return arr;
		}

		public ImageDescriptor getImageDescriptor(Object o) {
			return ImageRegistry.getPluginImageDescriptor(Activator.ID, IImageKeys.STREET_SUB_TYPE);
		}

		public String getLabel(Object o) {
			// Reads the name from the argument rather than from this instance.
			return ((OSMSubLayer) o).name;
		}

		public Object getParent(Object o) {
			return layer;
		}

		public int compareTo(OSMSubLayer other) {
			return name.compareToIgnoreCase(other.name);
		}

	}

	/**
	 * Root of the layer tree, holding one layer per tag key.
	 *
	 */
	public static class OSMRoot implements IWorkbenchAdapter {
		/**
		 * One layer per tag key, created on first use by add.
		 */
		HashMap<String, OSMLayer> layers = new HashMap<String, OSMLayer>();

		public void addAll(Iterable<? extends OSMSelectable> selectables) {
			selectables.forEach(this::add);
		}

		public void add(OSMSelectable sel) {
			// One entry per tag key. A way with highway=residential and name=Main goes into
			// highway/residential and into name/Main.
			for (String key : sel.key2value.keySet()) {
				OSMLayer layer = layers.get(key);
				if (layer == null) {
					layer = new OSMLayer(this, key);
					layers.put(key, layer);
				}
				layer.add(sel.get(key), sel);
			}
		}

		public Object[] getChildren(Object o) {
			Object[] res = layers.values().toArray();
		    // Sorted through OSMLayer.compareTo, case-insensitively by key.
		    Arrays.sort(res);
		    return res;
		}

		public ImageDescriptor getImageDescriptor(Object o) {
			// The root is only the viewer input and is never drawn, so it has no image, label or
			// parent.
			return null;
		}

		public String getLabel(Object o) {
			return null;
		}

		public Object getParent(Object o) {
			return null;
		}

	}

	/**
	 * Layer for one tag key, holding one sub layer per tag value.
	 *
	 */
	public static class OSMLayer implements IWorkbenchAdapter, Comparable<OSMLayer> {
		String						name;
		OSMRoot						root;
		/**
		 * Keyed by tag value.
		 */
		HashMap<String, OSMSubLayer> subLayers = new HashMap<String, OSMSubLayer>();

		public OSMLayer(OSMRoot root, String name) {
			this.root = root;
			this.name = name;
		}

		/**
		 * Here key is the tag value, not the tag key.
		 */
		public void add(String key, OSMSelectable sel) {
			OSMSubLayer subLayer = subLayers.get(key);
			if (subLayer == null) {
				subLayer = new OSMSubLayer(this, key);
				subLayers.put(key, subLayer);
			}
			subLayer.add(sel);
		}

		public Object[] getChildren(Object o) {
		    OSMSubLayer[] res = subLayers.values().toArray(new OSMSubLayer[0]);
		    Arrays.sort(res);
			return res;
		}

		public ImageDescriptor getImageDescriptor(Object o) {
			return ImageRegistry.getPluginImageDescriptor(Activator.ID, IImageKeys.STREET_TYPE);
		}

		public String getLabel(Object o) {
			return ((OSMLayer) o).name;
		}

		public Object getParent(Object o) {
			return root;
		}

		/**
		 * Names that differ only in case compare as equal.
		 */
		public int compareTo(OSMLayer other) {
			return name.compareToIgnoreCase(other.name);
		}


	}


}
