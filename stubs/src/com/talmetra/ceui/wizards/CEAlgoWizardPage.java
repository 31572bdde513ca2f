// Stand-in in stubs/ of the host application's algorithm wizard page: plain behaviour that lets the OSM plug-in run.
package com.talmetra.ceui.wizards;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class CEAlgoWizardPage<T> extends WizardPage {
	public CEAlgoWizardPage(T attrs, T defaults, String title) {
		super(title, title, null);
	}

	@Override
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new FillLayout());
		new Label(container, SWT.NONE).setText(getTitle());
		setControl(container);
	}

	public boolean performFinish() {
		return true;
	}
}
