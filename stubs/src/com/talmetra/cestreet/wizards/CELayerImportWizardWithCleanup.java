// Stand-in in stubs/ of the host application's import wizard base: plain behaviour that lets the OSM plug-in run.
package com.talmetra.cestreet.wizards;

import com.talmetra.cemodel.CEAbstractLayerVariantImporter;
import com.talmetra.cemodel.CEModel;
import com.talmetra.cemodel.CEModelProvider;
import com.talmetra.cestreet.algos.CurveStraightGraphAttributes;
import com.talmetra.cestreet.algos.GraphCleanupAttributes;
import com.talmetra.cestreet.algos.StreetHeightFixerAttributes;
import com.talmetra.ceui.Activator;
import com.talmetra.ceui.wizards.CEAlgoWizardPage;
import com.talmetra.ceui.wizards.CELayerImportWizardPage;
import com.talmetra.ceui.wizards.LongLatImportParams;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;

public abstract class CELayerImportWizardWithCleanup<P extends LongLatImportParams> extends Wizard implements IImportWizard {
	private final P params;
	protected final String extensions;
	protected final CEAbstractLayerVariantImporter importer;
	protected final GraphCleanupAttributes cleanupAttrs;
	protected final StreetHeightFixerAttributes heightAttr = new StreetHeightFixerAttributes();
	protected final CurveStraightGraphAttributes curvesAttr = new CurveStraightGraphAttributes();
	protected CELayerImportWizardPage<P> importPage;
	protected CEAlgoWizardPage<GraphCleanupAttributes> cleanupPage;
	protected CEAlgoWizardPage<StreetHeightFixerAttributes> bridgesPage;
	protected CEAlgoWizardPage<CurveStraightGraphAttributes> simplifyPage;

	protected CELayerImportWizardWithCleanup(String extension, GraphCleanupAttributes cleanupAttrs, Class<P> paramsClass, String title) {
		try {
			params = paramsClass.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		this.extensions = extension;
		this.importer = findImporter(extension);
		this.cleanupAttrs = cleanupAttrs;
		setWindowTitle(title);
		setNeedsProgressMonitor(true);
	}

	/** The importer registered at the extension point com.talmetra.stubs.importers for the extension. */
	private static CEAbstractLayerVariantImporter findImporter(String extension) {
		for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor("com.talmetra.stubs.importers")) {
			if ("importer".equals(element.getName())) {
				try {
					CEAbstractLayerVariantImporter importer = (CEAbstractLayerVariantImporter) element.createExecutableExtension("class");
					if (Arrays.asList(importer.getExtensions()).contains(extension)) {
						return importer;
					}
				} catch (CoreException e) {
					Activator.getDefault().log.severe("Cannot create importer " + element.getAttribute("class"), e);
				}
			}
		}
		Activator.getDefault().log.warning("No importer registered for ." + extension);
		return null;
	}

	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}

	public P getParams() {
		return params;
	}

	public boolean supportsHeadlessExecution() {
		return true;
	}

	protected abstract CELayerImportWizardPage<P> newImportPage() throws Exception, CEModel.UserDoesntWantACoordinateSystemException;

	protected abstract boolean showCleanupPage();

	protected abstract boolean showHeightPage();

	protected abstract boolean showCurvePage();

	@Override
	public void addPages() {
		try {
			importPage = newImportPage();
		} catch (Exception e) {
			Activator.getDefault().log.severe("Cannot create the import page", e);
			throw new RuntimeException(e);
		}
		addPage(importPage);
		addSuplementaryImportPages();
	}

	protected void addSuplementaryImportPages() {
		cleanupPage = new CEAlgoWizardPage<>(cleanupAttrs, cleanupAttrs, "Graph Cleanup");
		bridgesPage = new CEAlgoWizardPage<>(heightAttr, heightAttr, "Generate Bridges");
		simplifyPage = new CEAlgoWizardPage<>(curvesAttr, curvesAttr, "Simplify Graph");
		addPage(cleanupPage);
		addPage(bridgesPage);
		addPage(simplifyPage);
	}

	/** The next shown page after the given one in the order import, cleanup, bridges, simplify. */
	@Override
	public IWizardPage getNextPage(IWizardPage page) {
		IWizardPage[] order = { importPage, cleanupPage, bridgesPage, simplifyPage };
		boolean[] show = { true, showCleanupPage(), showHeightPage(), showCurvePage() };
		int i = Arrays.asList(order).indexOf(page);
		if (i < 0) {
			return null;
		}
		while (++i < order.length) {
			if (order[i] != null && show[i]) {
				return order[i];
			}
		}
		return null;
	}

	@Override
	public boolean canFinish() {
		return importPage != null && importPage.isPageComplete();
	}

	@Override
	public boolean performFinish() {
		try {
			importPage.performFinish();
			params.put("File", importPage.getFile());
			CEModel model = CEModelProvider.getDefault().getCurrentModel();
			getContainer().run(false, false, monitor -> {
				try {
					importer.importLayers(model, getParams(), monitor);
				} catch (Exception e) {
					throw new InvocationTargetException(e);
				}
			});
			System.out.println(model);
			return true;
		} catch (Exception e) {
			Throwable cause = e instanceof InvocationTargetException ite ? ite.getCause() : e;
			Activator.getDefault().log.severe("Import failed", cause);
			importPage.setErrorMessage("Import failed: " + cause);
			return false;
		}
	}
}
