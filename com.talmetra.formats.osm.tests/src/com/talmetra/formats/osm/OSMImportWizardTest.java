/*
 * Drives the OSM import wizard, taken from the workbench registry, in a dialog that doesn't block.
 * It covers loading a file into the first page, the default check state and messages, the error
 * for input that isn't OSM, a Finish that fills the current model, and the order in which Next
 * visits the optional tool pages. The tests need a running workbench and the UI thread, because
 * open relies on Display.getCurrent. The dialog a test opens is closed after that test.
 */
package com.talmetra.formats.osm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talmetra.cemodel.CEModel;
import com.talmetra.cemodel.CEModelProvider;
import com.talmetra.ceshape.CEMeshLayer;
import com.talmetra.cestreet.CEStreetLayer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

public class OSMImportWizardTest {

	private OSMImportWizard wizard;
	private WizardDialog dialog;
	private OSMImportWizardPage page;

	/**
	 * Types the path into the first Text child of the first page, then drains the event queue so
	 * the page has reacted to the change before any assertion; a null file leaves the page empty.
	 */
	private void open(String file) throws Exception {
		wizard = (OSMImportWizard) PlatformUI.getWorkbench().getImportWizardRegistry().findWizard("com.talmetra.formats.osm.OSMImportWizard").createWizard();
		dialog = new WizardDialog(null, wizard);
		dialog.setBlockOnOpen(false);
		dialog.open();
		page = (OSMImportWizardPage) wizard.getPages()[0];
		if (file != null) {
			Arrays.stream(((Composite) page.getControl()).getChildren()).filter(Text.class::isInstance).map(Text.class::cast).findFirst().get().setText(file);
			// readAndDispatch returns false once no event is pending, which ends the loop.
			while (Display.getCurrent().readAndDispatch()) {
			}
		}
	}

	@AfterEach
	public void close() {
		dialog.close();
	}

	@Test
	public void readsFileChecksDefaultsAndImports() throws Exception {
		// FileLocator.toFileURL gives a file URL, so the page receives a plain file path for the
		// resource.
		open(FileLocator.toFileURL(getClass().getResource("city.osm")).getPath());
		assertTrue(((OSMImportWizardPage.OSMRoot) page.waysUI.get().getInput()).layers.keySet().containsAll(Set.of("highway", "building", "type", "landuse")));
		// The tree also holds layer elements, so only OSMSelectable items are kept, prefixed w or
		// r. The defaults check ways 10, 11 and 51 and relation 80, and the message counts all
		// four of them as ways.
		assertEquals(Set.of("w10", "w11", "w51", "r80"), Arrays.stream(page.waysUI.get().getCheckedElements()).filter(OSMSelectable.class::isInstance)
				.map(o -> (o instanceof OSMWay ? "w" : "r") + ((OSMSelectable) o).id).collect(Collectors.toSet()));
		assertEquals("Importing 4 ways", page.getMessage());
		page.checkAll(false);
		// The page's reaction to unchecking everything arrives through events, so the queue is
		// drained before the error message is read.
		while (Display.getCurrent().readAndDispatch()) {
		}
		assertEquals(I18N.SELECTION_IS_EMPTY_CHECK_LAYERS_BELOW.value(), page.getErrorMessage());
		page.checkAll(true);
		CEModel model = new CEModel();
		// Finish imports into the provider's current model, so the test model is made current
		// first and then checked for both a street and a shape layer.
		CEModelProvider.getDefault().setCurrentModel(model);
		assertTrue(wizard.performFinish());
		assertTrue(model.getLayers().stream().anyMatch(CEStreetLayer.class::isInstance), model::toString);
		assertTrue(model.getLayers().stream().anyMatch(CEMeshLayer.class::isInstance), model::toString);
	}

	@Test
	public void reportsFileThatIsNotOSM() throws Exception {
		Path file = Files.createTempFile("notosm", ".osm");
		Files.writeString(file, "not xml");
		open(file.toString());
		// A file that isn't XML leaves the page with a general error rather than an exception.
		assertEquals("Unable to import.", page.getErrorMessage());
	}

	@Test
	public void nextWalksPagesOfCheckedOptions() throws Exception {
		open(null);
		IWizardPage[] p = wizard.getPages();
		var options = Arrays.asList(page.alignGraphUI, page.alignShapesUI, page.cleanupUI, page.heightUI, page.curvesUI);
		options.forEach(b -> b.get().setSelection(true));
		IWizardPage next = page;
		// With every option checked, Next visits pages 2, 1, 3, 4, 5 in that order, not in index
		// order, and then returns null.
		for (int i : new int[] { 2, 1, 3, 4, 5 }) {
			assertSame(p[i], next = wizard.getNextPage(next));
		}
		assertNull(wizard.getNextPage(next));
		// With only cleanup left checked, Next goes from the first page straight to page 3 and
		// stops there, so the pages of unchecked options are skipped.
		options.forEach(b -> b.get().setSelection(b == page.cleanupUI));
		assertSame(p[3], wizard.getNextPage(page));
		assertNull(wizard.getNextPage(p[3]));
	}
}
