// Stand-in in stubs/ of the host application's import wizard page: plain behaviour that lets the OSM plug-in run.
package com.talmetra.ceui.wizards;

import com.talmetra.ceui.Activator;

import java.util.Arrays;

import org.corebounce.caf.Flags;
import org.corebounce.io.XFile;
import org.corebounce.ui.Managed;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public abstract class CELayerImportWizardPage<P extends LongLatImportParams> extends WizardPage {
	protected final P params;
	protected final Managed<Composite> inspectorUI = new Managed<>();
	protected Text fileUI;

	protected CELayerImportWizardPage(String pageName, String title, ImageDescriptor titleImage, P params) {
		super(pageName, title, titleImage);
		this.params = params;
	}

	@Override
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout(3, false));
		new Label(container, SWT.NONE).setText("File:");
		fileUI = new Text(container, SWT.BORDER | SWT.SINGLE);
		fileUI.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		fileUI.addModifyListener(e -> dialogChanged());
		Button browse = new Button(container, SWT.PUSH);
		browse.setText("Browse...");
		browse.addListener(SWT.Selection, e -> browse());
		inspectorUI.set(new Composite(container, SWT.NONE));
		createControlInternal(container);
		setControl(container);
	}

	/** Grows the dialog, sized to this page while its tree was empty, so that the tree shows several rows once read. */
	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible) {
			Shell shell = getShell();
			Point size = shell.getSize();
			Rectangle area = shell.getMonitor().getClientArea();
			shell.setSize(Math.min(area.width, Math.max(size.x, 700)), Math.min(area.height, Math.max(size.y, 940)));
		}
	}

	private void browse() {
		FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
		if (params.getFieldInfo("File").get(Flags.Flag.FS_FILE_OPEN) instanceof String[] exts) {
			dialog.setFilterExtensions(Arrays.stream(exts).map(ext -> "*." + ext).toArray(String[]::new));
		}
		String path = dialog.open();
		if (path != null) {
			fileUI.setText(path);
		}
	}

	public abstract void createControlInternal(Composite container);

	protected void dialogChanged() {
		setErrorMessage(null);
	}

	public XFile getFile() {
		return new XFile(fileUI.getText());
	}

	protected abstract boolean putAttr();

	/** Puts the page's choices into the params (for the wizard, which is in another package). */
	public boolean performFinish() {
		return putAttr();
	}

	public void reportInputValidationError(FatalValidationIssue issue) {
		Activator.getDefault().log.severe(issue.text, issue.cause);
		setErrorMessageAsync(issue.text);
	}

	public void setErrorMessageAsync(String msg) {
		Display.getDefault().asyncExec(() -> {
			if (isLive()) {
				setErrorMessage(msg);
			}
		});
	}

	public void setMessageAsync(String msg) {
		Display.getDefault().asyncExec(() -> {
			if (isLive()) {
				setMessage(msg);
			}
		});
	}

	private boolean isLive() {
		Control control = getControl();
		return control != null && !control.isDisposed();
	}

	public static class FatalValidationIssue {
		public final String text;
		public final Throwable cause;

		public FatalValidationIssue(String text, Throwable cause) {
			this.text = text;
			this.cause = cause;
		}
	}
}
